/*
 * Logging wrapper that writes every message under one fixed Android tag, with the caller's sub-tag
 * as a prefix. It also has helpers that render byte arrays and Bundles as strings for logs. Info,
 * verbose and debug output appears only when the system property persist.zt.sdk.debug reads
 * "true"; error and warning always log. The property is read once in the static initializer, so
 * changing it has no effect on a process that has already loaded this class.
 */
package com.calsadex.android.util;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class SzztDebug {

    public static final String TAG 	    	= SzztDebug.class.getSimpleName();
    /**
     * These suffixes are appended by callers to their own sub-tag, as SZZTApplication does with
     * SDK_TAG.
     */
    public static final String SDK_TAG 		= "__SDK:";
    public static final String SERVER_TAG 	= "__SERVER:";
    public static final String SYSTEM_TAG 	= "__SYSTEM:";

    private static boolean isTestLog 		= false;
    
    static {
        String isTestLogStr = getSystemProperty("persist.zt.sdk.debug","false");
        if("true".equals(isTestLogStr)){
        	isTestLog = true;
        }
        else{
        	isTestLog = false;
        }
    }

    public static void i(String subTag, String msg) {
        if(!isTestLog) return;
        Log.i(TAG, " Call--> " + subTag + "： " + msg);
    }

    public static void e(String subTag, String msg) {
        Log.e(TAG, " Call--> " + subTag + "： " + msg);
    }

    public static void w(String subTag, String msg) {
        Log.w(TAG, " Call--> " + subTag + "： " + msg);
    }

    public static void v(String subTag, String msg) {
        if(!isTestLog) return;
        Log.v(TAG, " Call--> " + subTag + "： " + msg);
    }

    public static void d(String subTag, String msg) {
        if(!isTestLog) return;
        Log.d(TAG, " Call--> " + subTag + "： " + msg);
    }

    public static String bytesToHexString(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        String h = "";
        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            // Each byte is masked to 0..255 and padded to two hex digits, and every entry, the
            // first included, is preceded by " ,". For example, {0x0A, (byte)0xFF} gives " ,0x0a
            // ,0xff".
            h = h + " ," + "0x" + temp;
        }
        return h;
    }

    public static String printBundleString(Bundle bundle){
        if(bundle == null){
            return null;
        }
        String log="";
        for (String key : bundle.keySet()){
            // A key mapped to null makes toString throw NullPointerException here. bundleToString
            // concatenates the value directly and prints "null" instead.
            log += "Key="+ key + ", content="+bundle.get(key).toString() + "\n";
        }
        return log;
    }

    public static String printBundleForInt(Bundle bundle){
        if(bundle == null) {
            return null;
        }
        String log="";
        for(String key : bundle.keySet()){
            // getInt returns 0 for values that are missing or not ints, so such entries show as
            // content=0.
            log += "Key="+ key + ", content="+bundle.getInt(key) + "\n";
        }
        return log;
    }

    private static String getSystemProperty(String name, String defValue) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure returns defValue, which here leaves debug logging off.
            Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClass.getDeclaredMethod("get",String.class, String.class);
            return (String) getMethod.invoke(null, name, defValue);
        }catch (Exception e){
            return defValue;
        }
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String result = "";
        for (String k : bundle.keySet()) {
            // Every entry ends with a comma, the last included, and an empty bundle yields an
            // empty string.
            result = result + k + ":" + bundle.get(k) + ",";
        }
        return result;
    }
}
