/*
 * Gives apps fingerprint device access by forwarding each call to a remote IFingerPrint service
 * through its AIDL proxy. The constructor fetches the binder for the device type from the
 * DeviceManagerImpl and wraps it once. Every public method writes a start entry to the manager's
 * app log under the caller's package name, calls the proxy, logs an end entry with the result and
 * returns that result. Exceptions, binder failures included, are caught and logged under TAG, and
 * the method then returns -1 or null. Callbacks reach the app only after open has stored a
 * listener in mListener, which a relay stub passed to the service reads.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IFingerPrint;
import com.calsadex.sdk.device.aidl.IFingerPrintListener;
import com.calsadex.sdk.device.finger.FingerPrint;

public class FingerPrintImpl extends FingerPrint {
    /**
     * Per-instance tag for SzztDebug error output, yielding "FingerPrintImpl__SDK:".
     */
    private String TAG = FingerPrintImpl.class.getSimpleName() + "__SDK:";
    /**
     * Stays null if the binder lookup returns null, because generated asInterface returns null for
     * a null binder; every call then throws inside its try and ends as -1 or null.
     */
    private IFingerPrint mFingerPrint = null;
    /**
     * Written by open and read by FingerPrintListenerImpl on each callback; callbacks that arrive
     * while it is null are dropped.
     */
    private FingerPrintListener mListener;

    private Context mContext;
    private DeviceManagerImpl mDeviceManager;

    /**
     * mType is the field inherited from FingerPrint; it is set before the binder lookup because it
     * selects which binder the manager returns.
     */
    public FingerPrintImpl(DeviceManagerImpl holder, int deviceType) {
        mDeviceManager = holder;
        mContext = holder.getContext();
        mType = deviceType;
        mFingerPrint = IFingerPrint.Stub.asInterface(holder
                .getDeviceBinderByType(mType));
    }

    @Override
    public int getSensorType(int[] mSensorType) {
        // The calling package name tags each log entry, so entries from different apps can be told
        // apart; this start/end pattern repeats in every method below.
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->getSensorType start-->");
        try {
            int nret = mFingerPrint.getSensorType(mSensorType);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->getSensorType end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getSensorType failed:" + e.getMessage());
        }
        // Reached only when the remote call threw, so -1 stands for a failure on this side, not a
        // service result.
        return -1;
    }

    @Override
    public int enroll(int mFPID, long timeout) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->enroll start-->");
        try {
            int nret = mFingerPrint.enroll(mFPID, timeout);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->enroll end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "enroll failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int close() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->close start-->");
        try {
            int nret = mFingerPrint.close();
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->close end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "close failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int open(int CommType, String CommPt, String KeyCode, FingerPrintListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->open start-->");
        try {
            // The listener is stored before the remote open, so callbacks the service sends during
            // open already find it.
            this.mListener = listener;
            // A new relay stub is created on each open; since it reads mListener when called, a
            // later open with another listener redirects callbacks from earlier stubs as well.
            int nret = mFingerPrint.open(CommType, CommPt, KeyCode, new FingerPrintListenerImpl());
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->open end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "open failed:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Binder stub handed to the service; it forwards each callback unchanged to the app's current
     * listener.
     */
    public class FingerPrintListenerImpl extends IFingerPrintListener.Stub {

        @Override
        public void OnFingerPrintCallback(int dwGuiState, int byProgress,
                                          String msg) throws RemoteException {
            // open accepts a null listener, so this check keeps callbacks from failing before or
            // without one.
            if (FingerPrintImpl.this.mListener != null) {
                FingerPrintImpl.this.mListener.onFingerPrintCallback(dwGuiState,
                        byProgress, msg);
            }
        }
    }

    @Override
    public int getNextId() {

        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->getNextId start-->");
        try {
            // The remote method is spelled getNextID; the public name differs only in case.
            int nret = mFingerPrint.getNextID();
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->getNextId end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getNextId failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int deleteFinger(int mFPID) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->deleteFinger start-->");
        try {
            int nret = mFingerPrint.deleteFinger(mFPID);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->deleteFinger end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "deleteFinger failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int deleteAllFingers() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->deleteAllFingers start-->");
        try {
            // The AIDL method is named deleteAllFinger, singular.
            int nret = mFingerPrint.deleteAllFinger();
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->deleteAllFingers end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "deleteAllFingers failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int getAllFingers() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->getAllFingers start-->");
        try {
            int nret = mFingerPrint.getAllFingers();
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->getAllFingers end-->" + nret);
            return nret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getAllFingers failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public byte[] getSN() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->getSN start-->");
        try {
            byte[] sn=mFingerPrint.getSN();
            // The serial bytes are decoded with the platform charset for the log entry only; the
            // raw array is returned. A null serial makes this constructor throw, so the method
            // returns null.
            String str = new String(sn );
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->getSN end-->" + str);
            return  sn;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getSN failed:" + e.getMessage());
        }
        return null;
    }

    @Override
    public FingerImage getImage(long timeout, int quality) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->getImage start-->");
        try {
            byte[] imgData = mFingerPrint.getImage(timeout, quality);
            // A null image returns at once, so no end entry is logged for it.
            if (imgData == null) {
                return null;
            }
            // Each nonzero byte is written to the error log with its index; for bytes {0, 5, 0}
            // the output is the one line "img5 1".
            for(int i=0;i<imgData.length;i++){
                if(imgData[i]!=0){
                    SzztDebug.e(TAG,"img"+imgData[i]+" "+i);
                }
            }
            FingerImage mFingerImage = new FingerImage();
            // The raw bytes are kept next to the bitmap so callers get both forms.
            mFingerImage.mImgData = imgData;
            // The bitmap is built by a second remote call on the same raw data; if that call
            // throws, the image already built is discarded and null is returned.
            mFingerImage.mBitmap=mFingerPrint.PTBitmapFromRaw(imgData);
            SzztDebug.e(TAG,"mFingerImage.mBitmap-->"+mFingerImage.mBitmap+"-->"+imgData.length);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->getImage end-->" + mFingerImage);
            return mFingerImage;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getImage failed:" + e.getMessage());
            // Only this method also prints the stack trace of the failure.
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public byte[] getFingerTemplate(int timeout, int times, int quality,
                                    int mMergeSID) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->getFingerTemplate start-->");
        try {
            // A null template makes the length read below throw, so the catch returns null.
            byte[] mFingerTemplate = mFingerPrint.getFingerTemplate(timeout,
                    times, quality, mMergeSID);
            // only the template size is logged, never its content
            String str = String.valueOf(mFingerTemplate.length);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->getFingerTemplate end-->" + str);
            return mFingerTemplate;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getFingerTemplate failed:" + e.getMessage());
        }
        return null;
    }

    @Override
    public int storeFinger(byte[] byteTemplate, int mFPID) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->storeFinger start-->");
        try {
            // The service's return code passes through unchanged; -1 comes only from the catch
            // below.
            int ret = mFingerPrint.storeFinger(byteTemplate, mFPID);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
            "-->storeFinger end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "storeFinger failed:" + e.getMessage());
        }
        return -1;

    }

    @Override
    public byte[] loadFinger(int mFPID) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->loadFinger start-->");
        try {
            byte[] ret = mFingerPrint.loadFinger(mFPID);
            // Concatenating the array logs its object identity, not its bytes or length.
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->loadFinger end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "loadFinger failed:" + e.getMessage());
        }
        return null;
    }

    @Override
    public int match(byte[] byteTemplate, byte[] byteTemplate2) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->match start-->");
        try {
            // Both templates go to the service as given, and the comparison runs there; this class
            // only passes the result through.
            int ret = mFingerPrint.match(byteTemplate, byteTemplate2);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->match end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "match failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int verify(int  mFDID, int timeout) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->verify start-->");
        try {
            // The ID and timeout pass through unchanged; what the return code means is left to
            // getCodeMessage.
            int ret = mFingerPrint.verify( mFDID, timeout);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->verify end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "verify failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public int verifyAll(int timeout) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "-->verifyAll start-->");
        try {
            // Same as verify but with no ID, so the service picks which stored fingers to check
            // against.
            int ret = mFingerPrint.verifyAll(timeout);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "-->verifyAll end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "verifyAll failed:" + e.getMessage());
        }
        return -1;
    }

    @Override
    public byte[] getCapture(long timeout) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "--> getCapture start-->");
        try {
            // As in loadFinger, the end log entry shows the array reference, not the captured
            // data.
            byte[] ret = mFingerPrint.getCapture(timeout);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "--> getCapture end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getCapture failed:" + e.getMessage());
        }
        return null;
    }

    @Override
    public String getCodeMessage(int retCode) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(),
                "--> getCodeMessage  start-->");
        try {
            // Turns a return code from the other methods into text through the service; null here
            // means that call failed.
            String ret = mFingerPrint.getCodeMessage(retCode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(),
                    "--> getCodeMessage  end-->" + ret);
            return ret;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getCodeMessage failed:" + e.getMessage());
        }
        return null;
    }
}
