/*
 * Exposes a cash-handling device to apps by forwarding each call to an IX86 Binder service found
 * by device type through DeviceManagerImpl. Most methods share one shape: log a start line, make
 * one remote call, then log the returned code and pass it back. Any exception becomes -1, and the
 * end line is then skipped. open also registers a callback that relays status pushes to the
 * caller's listener. The two cassette queries instead fill a 2048-byte buffer and cut it into
 * fixed-size records, returning null on any failure.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.calsadex.sdk.device.aidl.IX86;
import com.calsadex.sdk.device.aidl.IX86Listener;
import com.calsadex.sdk.device.cash.CashBox;

public class CashBoxImpl extends CashBox {
    private String TAG = CashBoxImpl.class.getSimpleName() + "__SDK:";
    private DeviceManagerImpl mDeviceManager;
    private Context mContext;
    /**
     * Null when asInterface gets a null binder; each call then throws NullPointerException inside
     * its try, so it returns -1 (or null for the cassette queries) instead of failing.
     */
    private IX86 mIX86 = null;
    /**
     * Set by open and read by X86ListenerImpl at each callback, so a later open also redirects
     * callbacks from objects registered earlier.
     */
    private CashListener mCashListener;

    public CashBoxImpl(DeviceManagerImpl holder, int deviceType) {
        mDeviceManager = holder;
        mContext = holder.getContext();
        mType = deviceType;
        mIX86 = IX86.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int getHwStatus() {

        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getHwStatus start-->");
        int nret = -1;
        try {
            // Catching Exception, not just RemoteException, turns a null mIX86 or any runtime
            // error into -1 too; the end log line sits in the try, so only the start line is
            // recorded then.
            nret = mIX86.get_hw_status();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getHwStatus end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int open(CashListener listener) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
        int nret = -1;
        try {
            // Stored before the remote call, so the listener stays set even when open returns -1
            // or throws.
            mCashListener = listener;
            // A fresh callback object is registered on each open; the service calls onGetStatus on
            // it from a Binder thread when it lives in another process.
            nret = mIX86.open(new X86ListenerImpl());
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    /**
     * Binder-side callback handed to the service. It forwards status to whatever mCashListener
     * holds at the time of the call and drops the call when that is null.
     */
    private class X86ListenerImpl extends IX86Listener.Stub {

        @Override
        public void onGetStatus(int hwStatus, int adv_status, int audio_status,
                                int cashout_status) throws RemoteException {
            if (mCashListener != null)
                mCashListener.onGetStatus(hwStatus, adv_status, audio_status, cashout_status);
        }
    }

    @Override
    public int close() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
        int nret = -1;
        try {
            // mCashListener is not cleared here, so status the service still sends after close
            // reaches the same listener.
            nret = mIX86.close();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int cashUnlock() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashUnlock start-->");
        int nret = -1;
        try {
            // Unlocking maps to the service's cash_start and cashLock to cash_stop; the codes are
            // returned unchanged.
            nret = mIX86.cash_start();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashUnlock end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int cashLock() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashLock start-->");
        int nret = -1;
        try {
            nret = mIX86.cash_stop();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashLock end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int getStatus() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getStatus start-->");
        int nret = -1;
        try {
            // cash_status is queried here, separate from get_hw_status in getHwStatus and from the
            // four values pushed to the open listener.
            nret = mIX86.cash_status();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getStatus end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int cashOut(int nMoneyInCent, int timeOut) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashOut start-->");
        int nret = -1;
        try {
            // Amount and timeout reach the service with no range check here, so zero or negative
            // values are left for the service to reject.
            nret = mIX86.cash_out(nMoneyInCent, timeOut);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashOut end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int cashGetSN(int timeOut, byte[] sn) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashGetSN start-->");
        int nret = -1;
        try {
            // sn and timeOut are passed as given; the caller sizes sn, and only the return code is
            // read and logged here.
            nret = mIX86.cash_get_sn(timeOut, sn);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cashGetSN end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int advPlay(int index) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->advPlay start-->");
        int nret = -1;
        try {
            // index is not range-checked; advStop and audioStop are the matching stop calls for
            // this and audioPlay.
            nret = mIX86.adv_play(index);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->advPlay end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int advStop() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->advStop start-->");
        int nret = -1;
        try {
            nret = mIX86.adv_stop();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->advStop end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int audioPlay(int index) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->audioPlay start-->");
        int nret = -1;
        try {
            nret = mIX86.audio_play(index);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->audioPlay end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int audioStop() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> audioStop start-->");
        int nret = -1;
        try {
            nret = mIX86.audio_stop();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> audioStop end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int cashClear() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> cashClear start-->");
        int nret = -1;
        try {
            nret = mIX86.cash_clear();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> cashClear end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;

    }

    @Override
    public CASSETTEID[] getCassetteID() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getCassetteID start-->");

        try {
            // Fixed receive buffer: if the service reports more than 2048 bytes, arraycopy runs
            // past its end and the catch returns null.
            byte[] data = new byte[2048];
            // ret is taken as the byte count written; negative yields null and 0 yields an empty
            // array.
            int ret = mIX86.getcassetteID(data);
            if (ret < 0)
                return null;

            // Integer division keeps whole records only. Were the record length 22, the bytes
            // parseCassettleID reads, ret 50 would give 2 records at offsets 0 and 22 and drop the
            // last 6 bytes.
            int len = ret / CASSETTEID.getCassettleIDLen();
            CASSETTEID[] mCASSETTEID = new CASSETTEID[len];
            int index = 0;
            for (int i = 0; i < len; i++) {
                byte[] cassettleId = new byte[CASSETTEID.getCassettleIDLen()];
                System.arraycopy(data, index, cassettleId, 0, cassettleId.length);
                CASSETTEID nCASSETTEID = parseCassettleID(cassettleId, cassettleId.length);
                index += cassettleId.length;
                mCASSETTEID[i] = nCASSETTEID;
            }
            // Concatenating the array logs its type and identity hash, not the parsed records.
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getCassetteID end-->" + mCASSETTEID);
            return mCASSETTEID;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public CASSETTEINFO[] getCassetteInfo() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getCassetteInfo start-->");
        try {
            byte[] data = new byte[2048];
            int ret = mIX86.getcassetteInfo(data);
            // No ret < 0 check here: a negative ret makes len negative, the array allocation
            // throws, and the catch returns null.
            int len = ret / CASSETTEINFO.getCassettleInfoLen();
            Log.e(null,"len-->"+len);
            CASSETTEINFO[] mCASSETTEINFO = new CASSETTEINFO[len];
            int index = 0;
            // Each record is an ID block of getCassettleIDLen() bytes followed by 43 bytes:
            // status, type, 8-byte invalid count, logic ID, then 8-byte out, reject, remain and
            // total counts. index advances by these reads alone, so getCassettleInfoLen() sets
            // only how many records are read.
            for (int i = 0; i < len; i++) {
                CASSETTEINFO nCASSETTEINFO = new CASSETTEINFO();
                byte[] cassettleId = new byte[CASSETTEID.getCassettleIDLen()];
                System.arraycopy(data, index, cassettleId, 0, cassettleId.length);
                nCASSETTEINFO.sCassetteID = parseCassettleID(cassettleId, cassettleId.length);
                index += cassettleId.length;

                // Java bytes are signed, so raw status, type and logic ID values above 127 come
                // out negative.
                nCASSETTEINFO.eStatus = data[index];
                index += 1;

                nCASSETTEINFO.eType = data[index];
                index += 1;

                int stringLen = 8;
                byte[] nInvalidCount = new byte[stringLen];
                System.arraycopy(data, index, nInvalidCount, 0, stringLen);
                index += stringLen;
                // Counts are text: trim strips spaces and NUL padding, and a field that is not a
                // decimal number throws NumberFormatException, so the whole query returns null
                // rather than a partial array.
                nCASSETTEINFO.nInvalidCount = Integer.parseInt(new String(nInvalidCount).trim());

                nCASSETTEINFO.nLogicID = data[index];
                index += 1;

                byte[] nOutCount = new byte[stringLen];
                System.arraycopy(data, index, nOutCount, 0, stringLen);
                index += stringLen;
                nCASSETTEINFO.nOutCount = Integer.parseInt(new String(nOutCount).trim());

                byte[] nRejectCount = new byte[stringLen];
                System.arraycopy(data, index, nRejectCount, 0, stringLen);
                index += stringLen;
                nCASSETTEINFO.nRejectCount = Integer.parseInt(new String(nRejectCount).trim());

                byte[] nRemainCount = new byte[stringLen];
                System.arraycopy(data, index, nRemainCount, 0, stringLen);
                index += stringLen;
                nCASSETTEINFO.nRemainCount = Integer.parseInt(new String(nRemainCount).trim());

                byte[] nTotalCount = new byte[stringLen];
                System.arraycopy(data, index, nTotalCount, 0, stringLen);
                index += stringLen;
                nCASSETTEINFO.nTotalCount = Integer.parseInt(new String(nTotalCount).trim());

                mCASSETTEINFO[i] = nCASSETTEINFO;
            }
            Log.e(null,"mCASSETTEINFO-->"+mCASSETTEINFO);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> getCassetteInfo end-->" + mCASSETTEINFO);
            return mCASSETTEINFO;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one ID record from the start of data: 8 bytes of currency text, 8 bytes of ID text,
     * then six single signed bytes, 22 bytes in all. Shorter data throws an index exception, which
     * either caller's catch turns into null.
     */
    private CASSETTEID parseCassettleID(byte[] data, int length) {
        int index = 0;
        CASSETTEID nCASSETTEID = new CASSETTEID();

        int stringLen = 8;
        byte[] cCurrency = new byte[stringLen];
        System.arraycopy(data, index, cCurrency, index, stringLen);
        index += stringLen;
        // Text is decoded with the platform charset and kept untrimmed, so padding bytes stay in
        // cCurrency and cID, unlike the trimmed counts in getCassetteInfo.
        nCASSETTEID.cCurrency = new String(cCurrency);

        byte[] cID = new byte[stringLen];
        System.arraycopy(data, index, cID, 0, stringLen);
        index += stringLen;
        nCASSETTEID.cID = new String(cID);

        nCASSETTEID.nBillHorizontal = data[index];
        index += 1;

        nCASSETTEID.nBillThickness = data[index];
        index += 1;

        nCASSETTEID.nBillVertical = data[index];
        index += 1;

        nCASSETTEID.nDenomination = data[index];
        index += 1;

        nCASSETTEID.nHopper = data[index];
        index += 1;

        nCASSETTEID.nID = data[index];
        index += 1;

        return nCASSETTEID;
    }

    @Override
    public int cashAdd(int nmoneyCent) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> cashAdd start-->");
        int nret = -1;
        try {
            // The amount is forwarded unchecked and the service's code returned.
            nret = mIX86.cash_add(nmoneyCent);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> cashAdd end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int monitorStart(byte[] monitor_buffer) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> monitorStart start-->");
        int nret = -1;
        try {
            // monitor_buffer goes to the service as given; monitorEnd is the matching stop call.
            nret = mIX86.monitor_start(monitor_buffer);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> monitorStart end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int monitorEnd() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> monitorEnd start-->");
        int nret = -1;
        try {
            nret = mIX86.monitor_end();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> monitorEnd end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int LedControl(int ledType, int active) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> LedControl start-->");
        int nret = -1;
        try {
            // ledType and active pass through without validation; which LEDs and states exist is
            // for the service to decide.
            nret = mIX86.led_control(ledType, active);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> LedControl end-->" + nret);

        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int loadMkey(byte[] data) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> loadMkey start-->");
        int nret = -1;
        try {
            // Key bytes go to the service unchanged and never into the app log; only the return
            // code is logged. loadWkey below follows the same path.
            nret = mIX86.load_mkey(data);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> loadMkey end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

    @Override
    public int loadWkey(byte[] data) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->loadWkey start-->");
        int nret = -1;
        try {
            nret = mIX86.load_wkey(data);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->loadWkey end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }


    @Override
    public int encryptCashOut(byte[] data, int flag, int timeOut) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptCashOut  start-->");
        int nret = -1;
        try {
            // data, flag and timeOut pass through as given; as with the key loads, only the return
            // code is logged.
            nret = mIX86.encrypt_cash_out(data, flag, timeOut);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->encryptCashOut  end-->" + nret);
        } catch (Exception e) {
            nret = -1;
        }
        return nret;
    }

}
