/*
 * Routes secondary-display operations to an IDisplayWrapper binder chosen by the device type given
 * to the constructor. Each method logs a start entry, calls the remote method, then logs and
 * returns its result. The result starts at -1 and stays there when a RemoteException is caught,
 * while any other exception reaches the caller. No open or closed state is kept locally, so call
 * order is left to the service.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IDisplayWrapper;
import com.calsadex.sdk.device.secondarydisplay.SecondaryDisplay;

public class SecondaryDisplayImpl extends SecondaryDisplay{
	private String TAG = SecondaryDisplayImpl.class.getSimpleName()+"__SDK:";
	private Context mContext;
	private DeviceManagerImpl mDeviceManager;
	private IDisplayWrapper display;

	public SecondaryDisplayImpl(DeviceManagerImpl holder, int deviceType) {
		mContext = holder.getContext();
		mDeviceManager = holder;
		mType = deviceType;
		// The holder is asked for the binder twice: once for this log line and once to build the
		// proxy.
		SzztDebug.e(TAG, "SecondaryDisplayImpl " + "holder.getDeviceBinderByType(mType)-->" + holder.getDeviceBinderByType(mType));
		display = IDisplayWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}
	
	@Override
	public int open(String port, int bps) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
		int result = -1;
		try{
			// The port name is sent as bytes in the platform default charset. A null port throws
			// out of this method because only RemoteException is handled.
			result = display.open(port.getBytes(), bps);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "open failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->" + result);
		return result;
	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
		int result = -1;
		try{
			result = display.close();
		}catch(RemoteException e){
			SzztDebug.e(TAG, "close failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->" + result);
		return result;
	}

	@Override
	public int setBackgroundColor(int color) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setBackgroundColor start-->");
        int result = -1;
        try{
        	result = display.setBackgroundColor(color);
        }catch(RemoteException e){
        	SzztDebug.e(TAG, "setBackgroundColor failed " + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setBackgroundColor end-->" + result);
        return result;
	}

	@Override
	public int display(String str, int font, int align, boolean isBold, int color) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->display start-->");
		int result = -1;
		try{
			// Zero-terminated text buffer
			byte[] bytes = str.getBytes();
			// The buffer is one byte longer than the encoded text and the extra byte stays zero.
			// For "AB", two bytes are copied and data becomes {'A','B',0}, length 3.
			byte[] data = new byte[bytes.length+1];
			System.arraycopy(bytes, 0, data, 0, bytes.length);
			result = display.showText(data, font, align, isBold, color);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "display failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->display end-->" + result);
		return result;
	}

	@Override
	public int display(byte[] bitmap, int offsetX, int offsetY) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->display start-->");
		int result = -1;
		try{
			result = display.showImage(bitmap, offsetX, offsetY);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "display failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->display end-->" + result);
		return result;
	}

	@Override
	public int display(byte[] bitmap) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->display start-->");
		// Draws at the origin through the three-argument overload, so this method's start and end
		// log entries wrap the inner pair written by that overload.
		int ret = display(bitmap,0,0);
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->display end-->" + ret);
		return ret;
	}

	@Override
	public int beep() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->beep start-->");
		int result = -1;
		try{
			result = display.beep();
		}catch(RemoteException e){
			SzztDebug.e(TAG, "beep failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->beep end-->" + result);
		return result;
	}

	@Override
	public int resetDisplay() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->resetDisplay start-->");
		int result = -1;
		try{
			result = display.reset();
		}catch(RemoteException e){
			SzztDebug.e(TAG, "resetDisplay failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->resetDisplay end-->" + result);
		return result;
	}

}
