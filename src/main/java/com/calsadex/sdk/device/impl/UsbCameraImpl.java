/*
 * Forwards each USB camera call to a remote IUsbCamera service chosen by device type, bracketing
 * it with start and end entries in the device manager's apps log. The binder is looked up once in
 * the constructor, and every later call goes through that one proxy. A RemoteException is logged
 * and turned into -1; otherwise the service's own int result is returned unchanged. open wraps the
 * caller's listener in a binder callback stub so results and frames coming back from the service
 * reach it.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Surface;

import com.calsadex.android.util.FileUtils;
import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.UsbCamera.UsbCamera;
import com.calsadex.sdk.device.aidl.IUsbCamera;
import com.calsadex.sdk.device.aidl.IUsbCameraListener;

public class UsbCameraImpl extends UsbCamera  {

	/**
	 * Prefix passed to SzztDebug.e when a remote call fails.
	 */
	private String TAG = UsbCameraImpl.class.getSimpleName() + "__SDK:";
	private Context mContext;
	private IUsbCamera usbCamera = null;
	private DeviceManagerImpl mDeviceManager;

	public UsbCameraImpl(DeviceManagerImpl deviceManager, int type) {
		mContext = deviceManager.getContext();
		mDeviceManager = deviceManager;
		mType = type;
		// Resolved once here, so all later calls reuse this proxy.
		usbCamera = IUsbCamera.Stub.asInterface(deviceManager.getDeviceBinderByType(type));
	}

	@Override
	public int open(int inx, UsbCameraListener listener) {
		int ret;
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
		try {
			// A new callback stub is built on each open call. Both callbacks check for a null
			// listener, so open accepts a null listener and the callbacks then do nothing.
			ret = usbCamera.open(inx,new IUsbCameraListener.Stub()  {
				@Override
				public void onResult(int type, byte[] data) throws RemoteException {
					if (listener != null) {
						listener.onResult(type, data);
					}
				}

				@Override
				public void onFrame(byte[] frame) throws RemoteException {
					if (listener != null) {
						byte[] frameData = null;
						// small payloads are read through FileUtils, larger ones are the frame itself
						if (frame.length > 1024) {
							frameData = frame;
						} else {
							frameData = FileUtils.readFile(frame);
						}
						listener.onFrame(frameData);
					}
				}
			});
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "open " + e.getMessage());
			// Returning here skips the end log entry, so the log shows a start entry with no end.
			return -1;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->"+ ret);
		return ret;
	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
		int ret;
		try {
			ret = usbCamera.close();
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "close " + e.getMessage());
			return -1;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->"+ ret);
		return ret;
	}

	@Override
	public int startPreview(Surface surface ) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->startPreview start-->");

		int ret;
		try {
			// A RemoteException here returns -1, and the end log line is not written.
			ret = usbCamera.startPreview(surface);
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "startPreview " + e.getMessage());

			return -1;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->startPreview end-->"+ ret);

		return ret;
	}

	@Override
	public int stopPreview() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->stopPreview start-->");

		int ret;
		try {
			ret = usbCamera.stopPreview();
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "stopPreview " + e.getMessage());

			return -1;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->stopPreview end-->"+ ret);

		return ret;
	}

	@Override
	public int setConfig(Bundle config) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setConfig start-->");
		int ret;
		try {
			ret = usbCamera.setConfig(config);
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "setConfig " + e.getMessage());
			return -1;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setConfig end-->"+ ret);

		return ret;
	}

}
