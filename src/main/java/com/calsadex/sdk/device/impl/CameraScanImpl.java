/*
 * Runs camera barcode scans asynchronously through the remote IBarcode service. setConfig stores
 * the Bundle that both scan variants send with each request. The service reports back through a
 * binder listener stub, whose callback is reposted to the main thread before the caller's listener
 * runs. RemoteExceptions are only logged, so a request that fails to send never reaches the
 * listener.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IBarcode;
import com.calsadex.sdk.device.aidl.IBarcodeListener;
import com.calsadex.sdk.device.aidl.IBarcodeListenerV2;
import com.calsadex.sdk.device.barcode.CameraScan;

public class CameraScanImpl extends CameraScan {

	private Context mContext;
	private IBarcode barcode;
	private DeviceManagerImpl mDeviceManager;
	private String TAG = CameraScanImpl.class.getSimpleName() + "__" + "SDK:";

	public CameraScanImpl(DeviceManagerImpl manager, int type) {
		this.mContext = manager.getContext();
		this.mDeviceManager = manager;
		mType = type;
		barcode = IBarcode.Stub.asInterface(manager.getDeviceBinderByType(mType));
	}

	@Override
    /**
     *  <P>Set configuration
     *  <P/>
     *
     * @param bundle
     *
	 */
	public void setConfig(Bundle bundle) {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->setConfig start-->");
		// Keeps the caller's Bundle reference as is, so later changes to that Bundle show up in
		// subsequent scans.
		mBundle = bundle;
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->setConfig end-->");
	}

	/**
	 * Defaults to an empty Bundle, so a scan without a prior setConfig sends an empty
	 * configuration.
	 */
	private Bundle mBundle = new Bundle();

	@Override
    /**
     *  <P>Gets the scan results
     *  <P/>
     *
     * @param timeout
     * @param listener
     *
	 */
	public void scan(final int timeout, final CameraListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->scan start-->");
		try {
			barcode.barcode_scan_by_type(mBundle, timeout, new IBarcodeListener.Stub() {
				@Override
				public void OnNotity(final int retCode, final byte[] data) throws RemoteException {
					// The stub is invoked on a binder thread. Posting to the main-looper handler
					// makes the caller's listener run on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (retCode < 0) {
								SzztDebug.w(TAG, "barcode_scan_by_type retCode=" + retCode);
							}
							if (listener != null) {
								// An empty data array is passed on as null; for example, retCode 0
								// with zero bytes reaches the listener as (0, null). A negative
								// retCode is still delivered after the warning.
								listener.onNotify(retCode, data != null && data.length == 0 ? null : data);
							} else {
								SzztDebug.w(TAG, "scan() listener is null!");
							}
						}
					});
				}
			});
			// Logged only when the request was sent without a RemoteException; a failed request
			// leaves no end entry.
			mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->scan end-->");
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "scan failed:" + e.getMessage());
		}
	}

	/**
	 * Must stay declared above the initializer block. Java runs instance initializers in textual
	 * order, so putting this "= null" after the block would reset the handler.
	 */
	private Handler handler = null;

	{
		handler = new Handler(Looper.getMainLooper());
	}

    @Override
    /**
     *  <P>Stop scanning
     *  <P/>
     *
     */
    public void cancle() {
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->cancle start-->");
        try {
            barcode.barcode_cancle_by_type();
            mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->cancle end-->");
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "cancle failed:" + e.getMessage());
        }
    }

	@Override
    /**
     *  <P>Gets the scan results
     *  <P/>
     *
     * @param timeout
     * @param listener
     *
	 */
	public void scan(final int timeout, final CameraListenerV2 listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->scan start-->");
		try {
			// Same flow as the other scan, but the service's result Bundle goes to the listener
			// unchanged, even when it is null, and the end entry is logged even when sending
			// failed.
			barcode.barcode_scan_v2(mBundle, timeout, new IBarcodeListenerV2.Stub() {
				@Override
				public void OnNotity(final int retCode, final Bundle bundle) throws RemoteException {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (retCode < 0) {
								SzztDebug.w(TAG, "scan retCode=" + retCode);
							}
							if (listener != null) {
								listener.onNotify(retCode, bundle);
							} else {
								SzztDebug.w(TAG, "scan() listener is null!");
							}
						}
					});
				}
			});

		} catch (RemoteException e) {
			SzztDebug.e(TAG, "scan failed:" + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->scan end-->");
	}

}
