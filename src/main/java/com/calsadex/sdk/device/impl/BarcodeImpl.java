/*
 * Wraps the remote barcode service behind the Barcode API. The constructor resolves an IBarcode
 * proxy from the manager's binder for the given type. Each public call then logs a start entry to
 * the manager's app log, makes one remote call, logs an end entry and returns the result. A
 * RemoteException goes to the debug log and becomes -1, or null for scan, so callers see failures
 * only through return values.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IBarcode;
import com.calsadex.sdk.device.barcode.Barcode;

public class BarcodeImpl extends Barcode {

	/**
	 * Proxy used by every remote call; it is resolved once in the constructor and not looked up
	 * again in this class.
	 */
	private IBarcode barcode;
	/**
	 * The default TYPE_BARCODE is always replaced by the constructor argument.
	 */
	private int mType = TYPE_BARCODE;
	private DeviceManagerImpl mDeviceManager;
    private Context mContext;
	private String TAG = BarcodeImpl.class.getSimpleName() + "__" + "SDK:";

    public BarcodeImpl(DeviceManagerImpl deviceManagerImpl, int type) {
		mContext = deviceManagerImpl.getContext();
		mDeviceManager = deviceManagerImpl;
		mType = type;
		barcode = IBarcode.Stub.asInterface(deviceManagerImpl.getDeviceBinderByType(mType));
	}

    @Override
    /**
     *  <P>Gets the scan results
     *  <P/>
     *
     */
	public byte[] scan(int timeout) {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->scan start-->");
		// The remote call fills this fixed 256-byte buffer, and its return value is taken as the
		// number of valid bytes.
		byte[] barcodeData = new byte[256];
		int codeLength = 0;
		try {
			codeLength = barcode.barcode_scan(barcodeData, timeout);
			// A negative length is treated as failure: null is returned and no end entry is
			// logged. Zero falls through and yields an empty array.
			if (codeLength < 0) {
                return null;
            }
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "scan failed: "+ e.getMessage());
            return null;
        }
        // Trims to the reported length, e.g. a result of 13 gives a 13-byte array rather than the
        // whole 256-byte buffer.
        byte[] realBarcodeData = new byte[codeLength];
        System.arraycopy(barcodeData, 0, realBarcodeData, 0, codeLength);
        // The bytes are decoded with the platform default charset only for the log line; the raw
        // bytes are what the method returns.
        String str = new String(realBarcodeData);
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->scan end-->" + str);
		return realBarcodeData;

	}

	@Override
    /**
     *  <P>Open device
     *  <P/>
     *
     */
	public int open() {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->open start-->");
		// Stays -1 if the remote call throws, so a RemoteException and a -1 from the service look
		// the same to the caller.
		int nRet = -1;
		try {
			nRet = barcode.barcode_open();
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "open failed: "+ e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->open end-->" + nRet);
		return nRet;
	}

    @Override
    /**
     *  <P>Get the device status
     *  <P/>
     *  <TABLE CELLSPACING=1 CELLPADDING=1 BORDER=1 BGCOLOR=BBBBBB><TR>
     *  <TD style="width:120px">0 </TD><TD> Normal</TD></TR><TR>
     *  <TD style="width:120px" >1 </TD><TD> Decoding</TD></TR>
     *  <TD style="width:120px" >2 </TD><TD> Other programs use</TD></TR><TR>
     *  <TD style="width:120px" >-1</TD><TD> Device not open</TD></TR><TR>
     *  <TD style="width:120px" >-2</TD><TD> Device abnormal</TD></TR>
     *  <P/>
     *
	 */
	public int getStatus() {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->getStatus start-->");
		// Defaults to -1, the value the table gives for a device that is not open, and that value
		// is returned when the remote call throws.
		int status = -1;
		try {
			status = barcode.barcode_get_status();
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "getStatus failed: "+ e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->getStatus end-->" + status);
		return status;
	}

    @Override
    /**
     *  <P>Close device, a generally do not allow
     *  <P/>
     *
     */
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->close start-->");
		int nRet = -1;
		try {
			nRet = barcode.barcode_close();
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "close failed: "+ e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->close end-->" + nRet);
		return nRet;
	}

    @Override
    /**
     *  <P>Stop obtaining the scan results
     *  <P/>
     *
     */
    public int cancle() {
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->cancle start-->");
        // Returned as -1 if the remote cancle call throws.
        int nRet = -1;
        try {
            nRet = barcode.barcode_cancle();
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "cancle failed: "+ e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->cancle end-->" + nRet);
        return nRet;
    }


}
