/*
 * Exposes a PIN pad device service, reached over a binder interface, through the PinPad API. Most
 * methods write a start line to the per-app log through the device manager, make sure a service
 * proxy is present, and forward their arguments, sometimes turning booleans into 1/0 or filling in
 * fixed values. They then log the service's result and return it. The proxy mIPinPad is the shared
 * state: it is looked up by type at construction, looked up again by getPinpad whenever it is
 * null, and set to null by most catch blocks so that the next call fetches a fresh one. open and
 * close change the status and force-closed flags under the object lock. The PIN-entry methods
 * start input and return at once; the PIN result comes later through a callback that is re-posted
 * to the main thread.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.aidl.IOnPinpadKeyListener;
import com.calsadex.sdk.device.aidl.IOnPinpadResultListener;
import com.calsadex.sdk.device.aidl.IPinPad;
import com.calsadex.sdk.device.pinpad.PinPad;

/**
 * Concrete PinPad backed by the remote IPinPad service. mType, mStatus and mbForceClosed are not
 * declared here; this class reads and updates them as fields from PinPad.
 */
public class PinPadImpl extends PinPad {
    /**
     * Used only for getPackageName(), which tags every line this class writes to the app log with
     * the calling app's package.
     */
    private Context mContext;
    private DeviceManagerImpl mHolder;
    private IPinPad mIPinPad;
    /**
     * Holds the same object as mHolder. Methods use this reference to look up the device binder by
     * mType and to write the per-app log.
     */
    private DeviceManagerImpl mDeviceManager;
    /**
     * Prefix for SzztDebug error entries, which here gives "PinPadImpl__SDK:".
     */
    private String TAG = PinPadImpl.class.getSimpleName() + "__SDK:";

    /**
     * Binds to the service once, at construction. If the manager has no binder for this type yet,
     * asInterface returns null for a null binder, and getPinpad tries the lookup again on the
     * first call.
     */
    public PinPadImpl(DeviceManagerImpl holder, int type) {
        mHolder = holder;
        mDeviceManager = holder;
        mContext = holder.getContext();
        mType = type;
        mIPinPad = IPinPad.Stub.asInterface(holder.getDeviceBinderByType(type));
    }

    /**
     * Fetches the proxy again only when mIPinPad is null. A proxy whose service has died is
     * therefore kept until a catch block clears it. If the manager still has no binder, mIPinPad
     * stays null and the caller's next dereference throws NullPointerException. In most callers
     * that exception is caught and reported as -1 or null.
     */
    private void getPinpad() {
        if (mIPinPad == null) {
            mIPinPad = IPinPad.Stub.asInterface(mDeviceManager.getDeviceBinderByType(mType));
        }
    }

    @Override
    public byte[] getSerialNo() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getSerialNo start-->");
        try {
            // The service fills this 512-byte buffer and returns a byte count. A positive count n
            // yields a new array of exactly n bytes; for example, n = 12 returns bytes 0 to 11. A
            // count of zero or below returns null. A count above 512 makes arraycopy throw, and
            // that is caught and also returns null.
            byte[] pBySerialNo = new byte[512];
            getPinpad();
            int nret = mIPinPad.pinpadGetSerialNo(pBySerialNo);
            if (nret > 0) {
                byte[] pSerialNo = new byte[nret];
                System.arraycopy(pBySerialNo, 0, pSerialNo, 0, nret);
                pBySerialNo = null;
                // Built only for the end-of-call log line. new String(byte[]) decodes with the
                // platform default charset.
                String temp = new String(pSerialNo);
                mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getSerialNo end-->" + temp);
                return pSerialNo;
            } else {
                pBySerialNo = null;
            }

        } catch (Exception e) {
            // Unlike most methods here, this catch leaves mIPinPad in place, so the same proxy is
            // tried on the next call.
            SzztDebug.e(TAG, "getSerialNo failed: " + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Does nothing if the pad is already open: when the status is idle or in action it returns 0
     * without calling the service or writing an end log. Otherwise a 0 from the service marks the
     * pad idle and clears the force-closed flag. Any other code is returned with the status
     * unchanged. An exception clears the proxy and returns -1.
     */
    public int open() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open start-->");
        synchronized (this) {
            if (mStatus == STATUS_IDLE || mStatus == STATUS_IN_ACTION) {
                return 0;
            }

            try {
                getPinpad();
                int nret = mIPinPad.open();
                if (nret == 0) {
                    mbForceClosed = false;
                    mStatus = STATUS_IDLE;
                }
                mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open end-->" + nret);
                return nret;
            } catch (Exception e) {
                SzztDebug.e(TAG, "open failed: " + e.getMessage());
                mIPinPad = null;
                return -1;
            }
        }
    }

    @Override
    public int close() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> close start-->");

        synchronized (this) {
            try {
                // Both flags are set before the service is called. The object therefore reports
                // closed even when the remote close returns an error or throws. This catch keeps
                // the proxy, unlike the one in open.
                mbForceClosed = true;
                mStatus = STATUS_CLOSED;
                getPinpad();
                int ret = mIPinPad.close();
                mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> close end-->" + ret);
                return ret;
            } catch (Exception e) {
                SzztDebug.e(TAG, "close failed: " + e.getMessage());
                return -1;
            }
        }
    }

    @Override
    public int getStatus() {
        // The value logged here is read before the lock is taken, so it can differ from the value
        // returned if open or close runs in between.
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> close start-->" + this.mStatus);
        // Takes the same lock that open() and close() hold while they change mStatus, so the read
        // never lands in the middle of one of those updates.
        synchronized (this) {
            return this.mStatus;
        }
    }

    @Override
    public int open(final PinPad.OnSendKeyListerner listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open start-->");
        try {
            getPinpad();
            // Unlike open(), this overload calls the service even while open. Key events are
            // forwarded on the binder thread, not posted to the main handler, and a null listener
            // just drops them.
            int nret = mIPinPad.pinpadOpen(new IOnPinpadKeyListener.Stub() {
                @Override
                public void onSendKey(int key) throws RemoteException {
                    if (listener != null) {
                        listener.onSendKey(key);
                    }
                }
            });
            // A zero return takes the same state change as open().
            if (nret == 0) {
                // Only the state change is locked. The service call above runs without the lock,
                // so this overload does not wait for an open() or close() that is in progress on
                // another thread.
                synchronized (this) {
                    mbForceClosed = false;
                    mStatus = STATUS_IDLE;
                }
            }
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "open failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> open end-->-1");
            return -1;
        }
    }

    /**
     * Downloads a working key with no check value and the entry mode fixed at 1. keyId goes in the
     * first service position and keyEncrypt in the second.
     */
    @Override
    public int updateUserKey(int keyEncrypt, int keyId, int keyIndex, byte[] key) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey start-->");
        try {
            getPinpad();
            int ret = mIPinPad.pinpadDownloadWKey(keyId, keyEncrypt, keyIndex, key, null, 1);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateUserKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey end-->-1");
            return -1;
        }
    }

    /**
     * Same service call as the four-argument overload, but the caller supplies the check value and
     * entry mode. Here keyEncId goes first and keyId second. This catch does not print a stack
     * trace.
     */
    @Override
    public int updateUserKey(int keyId, int keyEncId, int keyIndex, byte[] key, byte[] checkValue, int mode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey start-->");
        try {
            getPinpad();
            int ret = mIPinPad.pinpadDownloadWKey(keyEncId, keyId, keyIndex, key, checkValue, mode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateUserKey failed: " + e.getMessage());
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey end-->-1");
            return -1;
        }
    }

    /**
     * Forwards all five arguments to pinpadDownloadMKey unchanged. Any exception clears the proxy
     * and returns -1.
     */
    @Override
    public int updateMasterKey(int keyId, int type, byte[] key, byte[] checkValue, int mode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateMasterKey start-->");
        try {
            getPinpad();
            int ret = mIPinPad.pinpadDownloadMKey(keyId, type, key, checkValue, mode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateMasterKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateMasterKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateMasterKey end-->-1");
            return -1;
        }
    }

    @Override
    public int updateMasterKey(int type, byte[] key, byte[] checkValue) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateMasterKey start-->");
        try {
            getPinpad();
            // Sends -1 as the key id and 1 as the mode; type, key and check value pass through
            // unchanged.
            int ret = mIPinPad.pinpadDownloadMKey(-1,
                    type, key, checkValue, 1);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateMasterKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateMasterKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateMasterKey end-->-1");
            return -1;
        }
    }

    @Override
    public int encryptData(int keyIndex, byte[] inData, byte[] outData) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> encryptData start-->");
        try {
            // A null output buffer is rejected with DEVICE_API_PARAM_ERROR before the proxy is
            // looked up, and no end log is written in that case. Otherwise the data goes to
            // pinpadEncryptOrDecrypt with flag 0, mode 1 and no IV.
            if (outData != null) {
                getPinpad();
                int ret = mIPinPad.pinpadEncryptOrDecrypt(keyIndex, 0,
                        1, null, inData, outData);
                mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> encryptData end-->" + ret);
                return ret;
            } else {
                return Constants.Error.DEVICE_API_PARAM_ERROR;
            }
        } catch (Exception e) {
            SzztDebug.e(TAG, "encryptData failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> encryptData end-->-1");
            return -1;
        }
    }

    @Override
    public int encryptData(int keyId, boolean bEncrypt, byte[] pbyIV, byte[] inData, byte[] outData, int mode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptData start-->");
        try {
            getPinpad();
            // true maps to flag 0 and false to 1. For example, encryptData(3, false, iv, in, out,
            // m) sends flag 1 to the service. The three-argument overload uses the same 0 as its
            // fixed flag.
            int flag = (bEncrypt == true) ? 0 : 1;
            int ret = mIPinPad.pinpadEncryptOrDecrypt(keyId, flag, mode, pbyIV, inData, outData);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptData end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "encryptData failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptData end-->-1");
            return -1;
        }
    }

    @Override
    public int calculateMac(int keyIndex, byte[] inData, int desKeyType, byte[] mac) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateMac start-->");
        try {
            getPinpad();
            // Fixed null IV and mode 1. desKeyType and the mac output buffer are forwarded as
            // given.
            int ret = mIPinPad.pinpadMacCalculate(keyIndex, null, inData, desKeyType, mac, 1);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateMac end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculateMac failed: " + e.getMessage());
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateMac end-->-1");
            return -1;
        }
    }

    @Override
    public int calculateMac(int keyIndex, byte[] pbyIv, byte[] inData, int desKeyType, byte[] mac, int mode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateMac start-->");
        try {
            getPinpad();
            // Full form of the MAC call: IV and mode come from the caller. Neither calculateMac
            // catch prints a stack trace.
            int ret = mIPinPad.pinpadMacCalculate(keyIndex, pbyIv, inData, desKeyType, mac, mode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateMac end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculateMac failed: " + e.getMessage());
            mIPinPad = null;
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateMac end-->-1");
            return -1;
        }
    }

    @Override
    public int showText(int mode, byte[] text, boolean isHideContent) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->showText start-->");
        try {
            getPinpad();
            // isHideContent becomes 1 when true and 0 when false. On an exception the proxy is
            // cleared and -1 is returned without an end log.
            int ret = mIPinPad.pinpadShowText(mode, text, isHideContent ? 1 : 0);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->showText end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "showText failed: " + e.getMessage());
            mIPinPad = null;
            return -1;
        }
    }

    /**
     * Starts PIN entry with algorithm 2 and PIN mode 1, then returns at once. The service's return
     * code is discarded, so the caller learns the outcome only through the callback. If the call
     * throws, the failure is only logged and the listener is never called.
     */
    @Override
    public void calculatePinBlock(int lenght, byte[] arryASCIICardNumber, int nFlag, int nTimeout_MS, final PinPad.OnInputResultListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculatePinBlock start-->");
        try {
            getPinpad();
            mIPinPad.pinpadGetPin(lenght, arryASCIICardNumber, nFlag, nTimeout_MS, 2,
                    1, new IOnPinpadResultListener.Stub() {
                @Override
                public void onInputResult(final int retCode, final byte[] pinBlock) throws RemoteException {
                    // The result arrives on a binder thread and is re-posted to the main looper,
                    // so listener runs on the main thread. retCode and pinBlock are final so that
                    // the Runnable can capture them.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onInputResult(retCode, pinBlock);
                        }
                    });
                }
            });
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculatePinBlock failed: " + e.getMessage());
            mIPinPad = null;
        }
        // Written whether the call succeeded or threw, and before any PIN result has arrived.
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculatePinBlock end-->");
    }

    @Override
    public int confirmInput() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->confirmInput start-->");
        try {
            getPinpad();
            // Forwards to pinpadConfirmInput with no arguments. The catch returns -1 without
            // writing an end log.
            int ret = mIPinPad.pinpadConfirmInput();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->confirmInput end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "confirmInput failed: " + e.getMessage());
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int calculateOfflinePin(int length, int nTimeout_MS, boolean isBeepOn, final PinPad.OnInputResultListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateOfflinePin start-->");
        // Unlike calculatePinBlock, this method returns the service's code for starting entry. The
        // PIN result still arrives later through the main-thread callback.
        int flag = isBeepOn == true ? 1 : 0;
        try {
            getPinpad();
            int ret = mIPinPad.pinpadGetOfflinePin(length, nTimeout_MS, flag, new IOnPinpadResultListener.Stub() {
                @Override
                public void onInputResult(final int retCode, final byte[] pinBlock) throws RemoteException {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onInputResult(retCode, pinBlock);
                        }
                    });
                }
            });
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateOfflinePin end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculateOfflinePin failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int isKeyExist(int keyType, int keyIndex, int userMode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->isKeyExist start-->");
        // ret starts at -1, so a failed call falls through to the same end log and return as a
        // successful one. setPinLimit follows the same pattern.
        int ret = -1;
        try {
            getPinpad();
            ret = mIPinPad.isKeyExistBymode(keyType, keyIndex, userMode);
        } catch (Exception e) {
            SzztDebug.e(TAG, "isKeyExist failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->isKeyExist end-->" + ret);
        return ret;
    }

    @Override
    public int setPinLimit(byte[] pinLimti) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setPinLimit start-->");
        int ret = -1;
        try {
            getPinpad();
            // The limit array is forwarded unchanged. On an exception ret keeps its -1, and that
            // value is logged and returned.
            ret = mIPinPad.setPinLimit(pinLimti);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setPinLimit failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setPinLimit end-->" + ret);
        return ret;
    }

    @Override
    public int cancleInput() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cancleInput start-->");
        try {
            getPinpad();
            // Forwards the cancel request only. mStatus and mbForceClosed are left as they are.
            int ret = mIPinPad.pinpadCancleInput();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cancleInput end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "cancleInput failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int updatePTK(int keyIndex, byte[] newKey, byte[] kcv,
                         int keyEntryMode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updatePTK start-->");
        try {
            getPinpad();
            // This overload uses pinpadDownloadPTK, while the five-argument updatePTK goes through
            // pinpadDownloadKey.
            int ret = mIPinPad.pinpadDownloadPTK(keyIndex, newKey, kcv, keyEntryMode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updatePTK end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updatePTK failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    /**
     * As a field initializer it runs before the constructor body despite its place in the class.
     * The handler therefore exists before any method can register a callback that posts to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Same flow as the five-argument calculatePinBlock, but alg and pinMode come from the caller
     * instead of being fixed at 2 and 1. The service's return code is likewise discarded.
     */
    @Override
    public void calculatePinBlock(int length, byte[] arryASCIICardNumber, int nFlag, int nTimeout_MS,
                                  int alg, int pinMode, final PinPad.OnInputResultListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculatePinBlock start-->");
        try {
            getPinpad();
            mIPinPad.pinpadGetPin(length, arryASCIICardNumber, nFlag, nTimeout_MS, alg, pinMode,
                    new IOnPinpadResultListener.Stub() {
                        @Override
                        public void onInputResult(final int retCode, final byte[] pinBlock) throws RemoteException {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onInputResult(retCode, pinBlock);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculatePinBlock failed: " + e.getMessage());
            mIPinPad = null;
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculatePinBlock end-->");
    }

    @Override
    public byte[] getKCV(int keyType, int keyIndex, int userMode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getKCV start-->");
        try {
            // The service writes into this 16-byte buffer and returns a count. A positive count n
            // returns the first n bytes; for example, n = 3 gives a 3-byte value. Zero or a
            // negative count returns null. A count above 16 throws inside arraycopy, which clears
            // the proxy and returns null. The end log is written before this check, so it shows
            // the raw count.
            byte[] cValue = new byte[16];
            getPinpad();
            int ret = mIPinPad.pinpadGetKCV(keyType, keyIndex, cValue, userMode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getKCV end-->" + ret);
            if (ret > 0) {
                byte[] pValue = new byte[ret];
                System.arraycopy(cValue, 0, pValue, 0, ret);
                cValue = null;
                return pValue;
            } else {
                cValue = null;
                return null;
            }
        } catch (Exception e) {
            SzztDebug.e(TAG, "getKCV failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return null;
        }
    }

    @Override
    public byte[] getKFirst8Bytes(int keyType, int keyIndex) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getKFirst8Bytes start-->");
        try {
            // Same rule as getKCV, but with an 8-byte buffer. Counts from 1 to 8 are copied out,
            // and larger counts throw and are caught as null.
            byte[] cValue = new byte[8];
            getPinpad();
            int ret = mIPinPad.pinpadGetKFirst8Bytes(keyType, keyIndex, cValue);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getKFirst8Bytes end-->" + ret);
            if (ret > 0) {
                byte[] pValue = new byte[ret];
                System.arraycopy(cValue, 0, pValue, 0, ret);
                cValue = null;
                return pValue;
            } else {
                cValue = null;
                return null;
            }
        } catch (Exception e) {
            SzztDebug.e(TAG, "getKFirst8Bytes failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return null;
        }
    }

    @Override
    public int setPinViewStyle(Bundle bundleStyle) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setPinViewStyle start-->");
        // The proxy is checked explicitly, so a failed lookup returns -1 without an exception.
        // Only RemoteException is caught here, so any other runtime exception from the call
        // reaches the caller.
        getPinpad();
        if (mIPinPad != null) {
            try {
                int ret = mIPinPad.pinpadSetPinStyle(bundleStyle);
                mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setPinViewStyle end-->" + ret);
                return ret;
            } catch (RemoteException e) {
                SzztDebug.e(TAG, "setPinViewStyle failed: " + e.getMessage());
                e.printStackTrace();
                mIPinPad = null;
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int encryptData(int keyId, int flag, byte[] pbyIV, byte[] inData, byte[] outData, int mode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptData start-->");
        try {
            getPinpad();
            // The flag is passed through as given. The boolean overload sends 0 for true and 1 for
            // false into this same position.
            int ret = mIPinPad.pinpadEncryptOrDecrypt(keyId, flag, mode, pbyIV, inData, outData);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptData end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "encryptData failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int deleteMainKey(int ptkId, int desKeyType) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->deleteMainKey start-->");
        try {
            getPinpad();
            // Forwards ptkId and desKeyType unchanged and returns the service's code.
            int ret = mIPinPad.pinpadDeleteMainKey(ptkId, desKeyType);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->deleteMainKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "deleteMainKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int formatKey() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->formatKey start-->");
        try {
            getPinpad();
            // No arguments; the result is whatever code pinpadFormatKey returns. An exception
            // clears the proxy and returns -1.
            int ret = mIPinPad.pinpadFormatKey();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->formatKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "formatKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int calculateOfflinePin(String randomNum, String cardPublicKeyModule, int timeOut,
                                   boolean isBeepOn, final PinPad.OnInputResultListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateOfflinePin start-->");
        try {
            getPinpad();
            // Both strings are passed through unchanged, and isBeepOn becomes 1 or 0. The returned
            // code is from starting entry; the PIN result comes later through the main-thread
            // callback.
            int ret = mIPinPad.pinpadGetEncOfflinePin(randomNum, cardPublicKeyModule, timeOut, isBeepOn ? 1 : 0,
                    new IOnPinpadResultListener.Stub() {
                        @Override
                        public void onInputResult(final int retCode, final byte[] pinBlock) throws RemoteException {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onInputResult(retCode, pinBlock);
                                }
                            });
                        }
                    });
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateOfflinePin end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculateOfflinePin failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int checkPlainOfflinePin(int nTimeout_MS, boolean isBeepOn, final PinPad.OnInputResultListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->checkPlainOfflinePinn start-->");
        try {
            getPinpad();
            // Same callback pattern as the other offline PIN methods: the beep flag is sent as 1
            // or 0, and the code returned is from starting the check.
            int ret = mIPinPad.pinpadCheckPlainOfflinePin(nTimeout_MS, isBeepOn ? 1 : 0,
                    new IOnPinpadResultListener.Stub() {
                        @Override
                        public void onInputResult(final int retCode, final byte[] pinBlock) throws RemoteException {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onInputResult(retCode, pinBlock);
                                }
                            });
                        }
                    });
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->checkPlainOfflinePinn end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "checkPlainOfflinePin failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int calculateSpecialPinBlock(int length, byte[] arryASCIICardNumber, int nFlag, int nTimeout_MS, int alg,
                                        final PinPad.OnInputResultListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateSpecialPinBlock start-->");
        try {
            getPinpad();
            // Uses pinpadSpecialPin, which takes alg from the caller but no PIN mode. Unlike
            // calculatePinBlock, this method returns the service's code for starting entry.
            int ret = mIPinPad.pinpadSpecialPin(length, arryASCIICardNumber, nFlag, nTimeout_MS, alg,
                    new IOnPinpadResultListener.Stub() {
                        @Override
                        public void onInputResult(final int retCode, final byte[] pinBlock) throws RemoteException {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onInputResult(retCode, pinBlock);
                                }
                            });
                        }
                    });
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->calculateSpecialPinBlock end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "calculateSpecialPinBlock failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int updatePTK(int keyIndex, int keyEncryptMode, byte[] newKey, byte[] kcv, int keyEntryMode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updatePTK start-->");
        try {
            getPinpad();
            // The third service argument is fixed at 0x06. keyIndex, keyEncryptMode, key, check
            // value and entry mode pass through unchanged.
            int ret = mIPinPad.pinpadDownloadKey(keyIndex, keyEncryptMode, 0x06, newKey, kcv, keyEntryMode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updatePTK end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updatePTK failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int updateKey(int keyId, byte[] newKey, byte[] kcv, int keyEntryMode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updateKey start-->");
        try {
            getPinpad();
            // Sends 0 and -1 as the first two arguments to pinpadDownloadWKey, with keyId in the
            // third (index) position.
            int ret = mIPinPad.pinpadDownloadWKey(0, -1, keyId, newKey, kcv, keyEntryMode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updateKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int deleteKey(int keyType, int encKeyId, int encKeyType) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->deleteKey start-->");
        try {
            getPinpad();
            // Forwards the three values unchanged. Any exception clears the proxy and returns -1.
            int ret = mIPinPad.pinpadDeleteKey(keyType, encKeyId, encKeyType);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->deleteKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "deleteKey failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int setSpecialMode(int flag, byte[] pbyBypassPin) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> setSpecialMode start-->");
        try {
            getPinpad();
            // Forwards flag and pbyBypassPin unchanged and returns the service's code.
            int ret = mIPinPad.pinpadSetSpecialMode(flag, pbyBypassPin);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> setSpecialMode end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "setSpecialMode failed: " + e.getMessage());
            e.printStackTrace();
            mIPinPad = null;
            return -1;
        }
    }

    @Override
    public int updateUserKey(int keyEncId, int keyType, int keyIndex, byte[] key, byte[] checkValue, byte[] iniData, int keyEntryMode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey start-->");
        try {
            // For any key type other than the three CBC types, checkValue is passed unchanged and
            // iniData is not used.
            byte[] newCheckValue = checkValue;
            // For these key types the check value and IV are packed into one 16-byte buffer
            if (keyType == KeyType.CBC_MAC || keyType == KeyType.CBC_TD || keyType == KeyType.CBC_PIN) {
                // Bytes 0 to 7 take up to 8 bytes of checkValue, and bytes 8 to 15 take up to 8
                // bytes of iniData. Shorter or null inputs leave zeros, and longer inputs are cut
                // at 8 bytes. For example, a 4-byte checkValue with an 8-byte iniData gives the
                // check value in 0 to 3, zeros in 4 to 7 and the IV in 8 to 15.
                newCheckValue = new byte[16];
                if (checkValue != null) {
                    System.arraycopy(checkValue, 0, newCheckValue, 0,
                            (checkValue.length <= 8) ? checkValue.length : 8);
                }

                if (iniData != null) {
                    System.arraycopy(iniData, 0, newCheckValue, 8,
                            (iniData.length <= 8) ? iniData.length : 8);
                }
            }
            getPinpad();
            // keyType goes in the first service position and keyEncId in the second. This catch
            // neither prints a stack trace nor writes an end log.
            int ret = mIPinPad.pinpadDownloadWKey(keyType, keyEncId, keyIndex, key, newCheckValue, keyEntryMode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> updateUserKey end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateUserKey failed: " + e.getMessage());
            mIPinPad = null;
            return -1;
        }
    }
}
