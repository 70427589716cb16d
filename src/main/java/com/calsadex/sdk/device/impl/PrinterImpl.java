/*
 * Adapts the SDK Printer API onto an IPrinter binder obtained from the DeviceManagerImpl holder.
 * Every public method writes a start entry to the holder's app log, forwards its arguments to the
 * matching remote call, then logs the result and returns it unchanged. Null arguments return
 * Constants.Error.DEVICE_API_PARAM_ERROR without reaching the service, and any exception becomes
 * -1 (240 in getStatus). The inherited mbForceClosed flag is the only state shared between calls:
 * open clears it, close sets it, and getStatus reports STATUS_CLOSED while it is set. Text given
 * to addStr is encoded with the charset name the holder supplies at construction.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.aidl.IPrinter;
import com.calsadex.sdk.device.aidl.IPrinterListener;
import com.calsadex.sdk.device.printer.Printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PrinterImpl extends Printer{
	private String TAG = PrinterImpl.class.getSimpleName() + "__SDK:";
	/**
	 * mHolder and mDeviceManager refer to the same DeviceManagerImpl; the context is read through
	 * mHolder and all log writes go through mDeviceManager.
	 */
	private DeviceManagerImpl mHolder;
	private Context mContext;
	/**
	 * Charset name used by both addStr overloads to turn text into bytes. The constructor replaces
	 * this initial value with holder.isCodePrinter(), so a name String.getBytes does not support
	 * raises an exception that those methods catch and return as -1.
	 */
	private String encode = "gbk";
	private DeviceManagerImpl mDeviceManager;
	
	private IPrinter mIPrinter = null;
	public PrinterImpl(DeviceManagerImpl holder){
		mHolder = holder;
		mDeviceManager = holder;
		mContext = mHolder.getContext();
		// mType comes from the Printer superclass and selects which device binder the holder
		// returns; the proxy is created once here and reused by every later call.
		mIPrinter = IPrinter.Stub.asInterface(holder.getDeviceBinderByType(mType));
		// Only RemoteException is caught, so a failed SDK-version report still lets the
		// constructor go on to read the charset from the holder.
		try {
			mIPrinter.setSDKVersion(holder.getSDKVersion());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		encode = holder.isCodePrinter();
	}
	
	@Override
	public int open() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
		try{
			// The flag is cleared before the remote open, so getStatus queries the service again
			// even when this open throws and -1 is returned.
			mbForceClosed = false;
			int nret = mIPrinter.open();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->" + nret);
			return nret;
		}catch(Exception e){
			SzztDebug.e(TAG, "open failed " + e.getMessage());
			return -1;
		}
	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
		try{
			// The flag is set before the remote call, so getStatus reports STATUS_CLOSED
			// afterwards even if the remote close throws and -1 is returned.
			mbForceClosed = true;
			int ret = mIPrinter.close();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "close failed " + e.getMessage());
			return -1;
		}
	}

	@Override
	public int print(byte[] data) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->print start-->");
		try{
			if (data == null) {
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			}
			int ret = mIPrinter.printData(data);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->print end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "print failed " + e.getMessage());
			return -1;
		}
	}

	@Override
	public int getStatus() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getStatus start-->");
		// Returns without any binder call, so the log gets a start entry but no end entry.
		if(mbForceClosed) return STATUS_CLOSED;
		try{
			int ret = mIPrinter.queryStatus();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getStatus end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "getStatus failed " + e.getMessage());
			// Failures here return the fixed code 240 rather than the -1 used by the other
			// methods, so callers checking for -1 must handle this value separately.
			return 240;
		}
	}

	@Override
	public int start(IPrinterListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->start start-->");
		try{
			int ret = mIPrinter.start(listener);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->start end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "start failed " + e.getMessage());
			return -1;
		}
	}
	
	@Override
	public int setConfig(Bundle pConfig) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setConfig start-->");
		try{
			if (pConfig == null) {
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			}
			int ret = mIPrinter.setConfig2(pConfig);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setConfig end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "setConfig failed " + e.getMessage());
			return -1;
		}
	}
	
	@Override
	public int addStr(String str, int fontSize, boolean isBoldFont) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addStr start-->");
		try{
			if (str == null) {
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			}
			// The bold flag crosses the binder as an int, 1 for true and 0 for false.
			int ret = mIPrinter.addStr(str.getBytes(encode), fontSize, isBoldFont ? 1:0);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addStr end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addStr failed " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
	}
	
	@Override
	public int addImg(byte[] img) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addImg start-->");
		try{
			if (img == null) {
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			}
			int ret = mIPrinter.addImg(img);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addImg end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addImg failed " + e.getMessage());
			return -1;
		}
	}
	
	@Override
	public int addFeedPaper(int value, int unit) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addFeedPaper start-->");
		try{
			// value and unit are passed to addGoPaper unchanged; nothing is range-checked here.
			int ret = mIPrinter.addGoPaper(value,unit);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addFeedPaper end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addFeedPaper failed " + e.getMessage());
			return -1;
		}
	}

	@Override
	public int addCutPaper() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addCutPaper start-->");
		try{
			int ret = mIPrinter.addCutPaper();	
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addCutPaper end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addCutPaper failed " + e.getMessage());
			return -1;
		}
	}
	
	@Override
	public int addBarCode(String barcode) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addBarCode start-->");
		try{
			if(barcode == null)
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			
			int ret = mIPrinter.addBarCode(barcode);	
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addBarCode end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addBarCode failed " + e.getMessage());
			return -1;
		}		
	}
	
	@Override
	public int addQrCode(String qrCode) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addQrCode start-->");
		try{
			if(qrCode == null)
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			
			int ret = mIPrinter.addQrCode(qrCode); 
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addQrCode end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addQrCode failed " + e.getMessage());
			return -1;
		}
	}
	
	@Override
	public int addStr(String str, int fontSize, boolean isBoldFont, int align) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addStr start-->");
		if (str == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try{
			// Alignment is sent as a one-entry config bundle under the key "align" before the text
			// is queued, so it is in place when addStr runs. The result of setConfig2 is ignored,
			// and only the addStr result is returned.
			Bundle bundle = new Bundle();
			bundle.putInt("align", align);
			mIPrinter.setConfig2(bundle);
			int ret = mIPrinter.addStr(str.getBytes(encode), fontSize, isBoldFont ? 1:0);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addStr end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "addStr2 failed " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		
	}
	
	@Override
	public int addImg(Bitmap bm) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addImg start-->");
		if(bm == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try{
			// Write the bitmap to a file in the app's own cache folder and hand the service its path
			File file = new File(mContext.getCacheDir(), ".print.bmp");
			// Every call reuses the same file name, so each image replaces the previous one.
			// FileOutputStream truncates an existing file before writing.
			if(!file.exists()) {
				file.createNewFile();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			SzztDebug.e(TAG, "resizeImage" + "-->" + bm.getWidth() + "--->" + bm.getHeight()) ;
			// PNG is lossless, so the quality value 100 has no effect on the bytes produced.
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(bos.toByteArray());
			}
			// The service receives the file path as bytes in the platform default charset, not the
			// image data itself.
			int ret = mIPrinter.addImg(file.getPath().getBytes());
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addImg end-->" + ret);
			return ret;
		}catch(Exception e){
		    SzztDebug.e(TAG, "addImg failed:" + e.getMessage());
		    // Fall back to sending the encoded image bytes directly
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			SzztDebug.e(TAG, "resizeImage" + "-->" + bm.getWidth() + "--->" + bm.getHeight()) ;
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			try {
				// Any failure on the file path lands here, including a RemoteException from the
				// first addImg. The image is then encoded again and sent as raw PNG bytes, and
				// only a second RemoteException returns -1.
				return mIPrinter.addImg(bos.toByteArray());
			} catch (RemoteException e1) {
				SzztDebug.e(TAG, "addImg failed " + e1.getMessage());
				return -1;
			}
		}
	}
	
	/**
	 * Scales a copy of the bitmap to exactly w by h pixels, stretching each axis independently.
	 * For a 200x100 source with w=400 and h=100 the factors are 2.0 and 1.0. Copying to a mutable
	 * ARGB_8888 bitmap first leaves the caller's bitmap untouched, and the final true argument
	 * turns on filtering while scaling.
	 */
	private Bitmap resizeImage(Bitmap bitmap, int w, int h) {  
        Bitmap BitmapOrg = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = BitmapOrg.getWidth();  
        int height = BitmapOrg.getHeight();   
        int newWidth = w;  
        int newHeight = h;  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        Matrix matrix = new Matrix();  
       
        matrix.postScale(scaleWidth, scaleHeight); 

       Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,  
                height, matrix, true);  
        return resizedBitmap;  
    }
	
	@Override
	public int clear() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clear start-->");
		try{
			// Like every call except getStatus, clear does not check mbForceClosed and always goes
			// to the service.
			int ret = mIPrinter.clear();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clear end-->" + ret);
			return ret;
		}catch(Exception e){
			SzztDebug.e(TAG, "clear failed " + e.getMessage());
			return -1;
		}
	}
}
