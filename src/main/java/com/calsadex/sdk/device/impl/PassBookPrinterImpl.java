/*
 * Passes passbook printer operations straight to a remote IPassBookPrinter binder service. Each
 * method writes a start entry to the apps log, makes one remote call, writes an end entry with the
 * result and returns that result. Any exception, including a null binder interface, is logged and
 * turns into -1, so callers cannot tell a failed call from a service-reported -1. No printer state
 * is kept here; opening before printing and positioning the passbook are left to the caller and
 * the service.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IPassBookPrinter;
import com.calsadex.sdk.device.printer.PassBookPrinter;

public class PassBookPrinterImpl extends PassBookPrinter {
	private String TAG = PassBookPrinterImpl.class.getSimpleName() + "__SDK:";

	private IPassBookPrinter mPassBookPrinter = null;
	private DeviceManagerImpl mHolder;
	
	private Context mContext;
	private DeviceManagerImpl mDeviceManager;

	public PassBookPrinterImpl(DeviceManagerImpl pHolder, int deviceType) {
		mDeviceManager = mHolder = pHolder;
		mType = deviceType;
		mContext = mHolder.getContext();
		// mType was just set from deviceType, so the binder looked up is the one for the requested
		// device type.
		mPassBookPrinter = IPassBookPrinter.Stub.asInterface(pHolder
				.getDeviceBinderByType(mType));
	}

	/*
	 * Close the device.
	 */
	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->close start-->");
		try {
			int ret = mPassBookPrinter.printer_close();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->close end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "close failed: " + e.getMessage());
		}
		// Reached only when the remote call throws.
		return -1;
	}

	/*
	 * Get the passbook status; returns -1 if the call fails.
	 */
	@Override
	public int getStatus() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getStatus start-->");
		try {
			int ret = mPassBookPrinter.printer_status();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> getStatus end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getStatus failed: " + e.getMessage());
		}
		return -1;
	}

	/*
	 * Open the device.
	 */
	@Override
	public int open() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->open start-->");
		try {
			int ret = mPassBookPrinter.printer_open();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->open end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "printer_open failed: " + e.getMessage());
		}
		return -1;
	}

	/*
	 * Reset the device.
	 */
	@Override
	public int reset() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->reset start-->");
		try {
			int ret = mPassBookPrinter.printer_reset();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->reset end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "printer_reset failed: " + e.getMessage());
		}
		return -1;
	}

	/*
	 * Reject the passbook.
	 */
	@Override
	public int rejectPaper() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->rejectPaper start-->");
		try {
			int ret = mPassBookPrinter.printer_rejectPaper();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->rejectPaper end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "rejectPaper failed: " + e.getMessage());
		}
		return -1;
	}

	/*
	 * Get the passbook in position, waiting up to the given timeout.
	 */
	@Override
	public int getPosition(int timeOut) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getPosition start-->");
		try {
			// The timeout is passed to the service unchanged, and its result code is returned as
			// is.
			int ret = mPassBookPrinter.printer_get_position(timeOut);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->getPosition end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getPosition failed: " + e.getMessage());
		}
		return -1;
	}

	/*
	 * Print a line at the given page and row of the passbook.
	 */
	@Override
	public int printInPosition(int nPage, int nRow, byte[] ptrStr) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->printInPosition start-->");
		try {
			// The line is sent as raw bytes, so any character encoding must already be applied by
			// the caller.
			int ret = mPassBookPrinter.printer_print_in_position(nPage, nRow,
					ptrStr);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->printInPosition end-->" + ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "printInPosition failed: " + e.getMessage());
		}
		return -1;
	}

}
