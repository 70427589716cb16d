/*
 * Drives a customer-facing display through an ICustomerDisplay Binder service found by device type
 * via DeviceManagerImpl. Each method logs a start line, makes one remote call, then logs and
 * returns the service's result. On RemoteException it reports the message through SzztDebug and
 * returns -1, or an empty string for the version.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.ICustomerDisplay;
import com.calsadex.sdk.device.secondarydisplay.CustomerDisplay;

/**
 * 顾显数据的显示的实现类
 *
 */
public class CustomerDisplayImpl extends CustomerDisplay{
	private String TAG = CustomerDisplayImpl.class.getSimpleName()+"__SDK:";
	private Context mContext;
	private ICustomerDisplay mICustomerDisplay;
	private DeviceManagerImpl mDeviceManager;
	public CustomerDisplayImpl(DeviceManagerImpl holder, int type) {
		mContext = holder.getContext();
		mDeviceManager = holder;
		mType = type;
		// asInterface yields null for a null binder, and the RemoteException catches below would
		// not stop the resulting NullPointerException.
		mICustomerDisplay = ICustomerDisplay.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}

	@Override
	public int open() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open start-->");
		try {
			int ret = mICustomerDisplay.open();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "open failed "+e.getMessage());
			// open and displayClear also log an end line with -1 on failure; the other methods log
			// only through SzztDebug there.
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open end-->" + -1);
			return -1;
		}
	}

	@Override
	public int getDisplaySize(int[] iSize) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getDisplaySize start-->");
		try {
			// The int returned is the service's code; iSize is passed through as given and not
			// checked here.
			int ret = mICustomerDisplay.getSize(iSize);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getDisplaySize end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "getDisplaySize failed "+e.getMessage());
			return -1;
		}
	}

	@Override
	public int displayBitmap(Bitmap bitmap) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> displayBitmap start-->");
		try {
			// The bitmap is parcelled across Binder; one too large for the transaction buffer
			// fails with TransactionTooLargeException, a RemoteException, so this returns -1.
			int ret = mICustomerDisplay.display(bitmap);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> displayBitmap end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "displayBitmap failed "+e.getMessage());
			return -1;
		}
	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
		try {
			int ret = mICustomerDisplay.close();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "close failed "+e.getMessage());
			return  -1;
		}
	}

	@Override
	public int displayClear() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->displayClear start-->");
		try {
			int ret = mICustomerDisplay.clear();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->displayClear end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "displayClear failed "+e.getMessage());
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->displayClear end-->"+-1);
			return -1;
		}
	}

	@Override
	public String getVersion() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getVersion start-->");
		try {
			String version = mICustomerDisplay.getVersion();
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getVersion end-->" + version);
			return version;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "getVersion failed "+e.getMessage());
			// Failure returns an empty string rather than null, so callers cannot tell it apart
			// from a service that reports an empty version.
			return "";
		}
	}

}
