/*
 * Wraps a device-info binder and fetches the raw bytes for a numbered item. A missing binder and a
 * failed remote call both give null, so callers cannot tell the two apart.
 */
package com.calsadex.sdk.system;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.sdk.system.aidl.IDeviceInfoManager;

public class DeviceInfoManager{
	private IDeviceInfoManager mDeviceInfoManager;
	public DeviceInfoManager(IDeviceInfoManager aidl, Context context) {
		mDeviceInfoManager = aidl;
	}
	public byte[] getDeviceInfo(int number){
		if (mDeviceInfoManager != null) {
			try {
				return mDeviceInfoManager.getDeviceInfo(number);
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}else {
			return null;
		}
	}
}
