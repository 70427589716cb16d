/*
 * Forwards LED switch, blink and status requests to a remote LED service, returning its integer
 * result, or -1 when the call throws. The binder is looked up at construction and looked up again
 * before each call while it is still null. All calls except the switch call write start and end
 * lines to the manager's app log.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.ILedWrapper;
import com.calsadex.sdk.device.led.Led;

public class LedImpl extends Led {
	private String TAG = LedImpl.class.getSimpleName() + "__SDK:";
	private ILedWrapper led;
	private Context mContext;
	private DeviceManagerImpl mDeviceManager;

	LedImpl(DeviceManagerImpl holder, int deviceType) {
		this.mContext = holder.getContext();
		this.mDeviceManager = holder;
		mType = deviceType;
		led = ILedWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}

	/**
	 * Retries the binder lookup only while led is null, so a service that was unavailable at
	 * construction can be picked up later; once set, it is reused.
	 */
	private void getLed() {
		if (led == null) {
			led = ILedWrapper.Stub.asInterface(mDeviceManager.getDeviceBinderByType(mType));
		}
	}

	@Override
	public int setLedSwitch(int tMask, int isOn) {
		// -1 is also returned when the lookup still gives null, since the call then throws a
		// NullPointerException that is caught below.
		int result = -1;
		try {
			getLed();
			result = led.set_led_switch(tMask, isOn);
		} catch (Exception e) {
			SzztDebug.e(TAG, "setLedSwitch failed: " + e.getMessage());
			e.printStackTrace();
		}
		// Unlike the other methods, this one writes no log lines.
		return result;
	}

	@Override
	public int setSetLedBlink(int tMask, int delayTurnOn, int delayTurnOff, int counts, int flag) {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->setSetLedBlink start-->");
		int result = -1;
		try {
			getLed();
			result = led.setSetLedBlink(tMask, delayTurnOn, delayTurnOff, counts, flag);
		} catch (Exception e) {
			SzztDebug.e(TAG, "setSetLedBlink failed: " + e.getMessage());
			e.printStackTrace();
		}
		// The end line logs the returned value either way, including -1 on failure.
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->setSetLedBlink end-->" + result);
		return result;
	}

	@Override
	public int cancelLedBlink(int tMask) {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->cancelLedBlink start-->");
		int result = -1;
		try {
			getLed();
			result = led.cancelLedBlink(tMask);
		} catch (Exception e) {
			SzztDebug.e(TAG, "cancelLedBlink failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->cancelLedBlink end-->" + result);
		return result;
	}

	@Override
	public int getLedStatus() {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getLedStatus start-->");
		int reslut = -1;
		try {
			getLed();
			reslut = led.getLedStatus();
			
		} catch (Exception e) {
			SzztDebug.e(TAG, "getLedStatus failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getLedStatus end-->" + reslut);
		return reslut;
	}

}
