/*
 * Connects the caller-facing EMV interface to a remote EMV kernel reached through an Android
 * binder. Most public methods follow one pattern: get the kernel proxy through getEMV, forward the
 * arguments, write start and end entries to the device manager's app log, and turn any exception
 * into a fixed failure value. Calls from the kernel come back through the nested listener. It
 * re-posts process status and card events to the caller's Handler and passes PayPass and JCB
 * requests to whichever listener objects the caller registered. initialize must run first, because
 * it stores the Handler and registers the listener with the kernel. The blacklist methods pack
 * their record objects into 16-byte buffers, and the AID and CAPK getters fetch records by index
 * until the kernel has none left.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calsadex.android.util.HexDump;
import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.IEmvKernel;
import com.calsadex.sdk.device.aidl.IEmvKernelListener;
import com.calsadex.sdk.device.emv.EMV_CARDBLACK;
import com.calsadex.sdk.device.emv.EMV_CERTBLACK;
import com.calsadex.sdk.device.emv.EmvInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The default implementation for EMV kernel interface.
 */
public class EmvInterfaceImpl extends EmvInterface {
    private static final String TAG = EmvInterfaceImpl.class.getSimpleName() + "__SDK:";
    /**
     * Each call to initialize resets this flag to false. It is protected, so subclasses can read
     * or set it.
     */
    protected boolean mbForceClosed = false;

    protected int mStatus = -1;
    private boolean mbSmartCardReaderOpened = false;
    private boolean mbContactlessCardReaderOpened = false;
    /**
     * Written only while holding this object's monitor, just before notify, so a thread waiting on
     * this object can read the new event once it wakes.
     */
    private int mCardEvent = -1;                              //记录上一个卡片事件

    /**
     * Supplies the Context, the kernel binders and the app log that every wrapper writes to.
     */
    private DeviceManagerImpl mDeviceManager;
    /**
     * Null until a binder is obtained. getEMV fills it only while it is null, so once set, the
     * same proxy is reused for the life of this object.
     */
    private IEmvKernel mIEmvKernel;
    /**
     * Stays null until initialize runs. While it is null, kernel status and card callbacks are
     * logged as missed and never delivered.
     */
    private Handler mMyHandler;// handler used to communicate with Emv Kernel call back
    private Context mContext;

    /**
     * Passing this value as the constructor's type selects the default kernel binder. It also
     * equals the default value of mType.
     */
    public static final int TYPE_EMV = -1;

    /**
     * Receives the kernel's calls. Because it is an AIDL Stub, these calls arrive on binder
     * threads, not on the Handler's thread. Status and card events are queued to the Handler,
     * while PayPass and JCB requests are answered straight away by the registered listener, and
     * its int result goes back to the kernel.
     */
    private class EmvKernelListener extends IEmvKernelListener.Stub {

        @Override
        public void emvCallback(int iKernelStatus, int errorCode) {
            SzztDebug.d(TAG, "emvCallback() status =" + iKernelStatus + " code =" + errorCode);
            // Hands the two values to postEmvProcessEvent, which moves them onto the Handler's
            // thread as arg1 and arg2.
            postEmvProcessEvent(iKernelStatus, errorCode);
        }

        /**
         * Runs on a binder thread. It records the event, wakes one thread waiting on this object,
         * and then queues the same event for the Handler.
         */
        @Override
        public void emvCardEventCallback(int ievent) {
            SzztDebug.d(TAG, "emvCardEventCallback() event =" + ievent);
            // notify may only be called while holding this object's monitor; otherwise it throws
            // IllegalMonitorStateException. That exception would be caught below, and the event
            // would then never be posted.
            synchronized (EmvInterfaceImpl.this) {
                try {
                    mCardEvent = ievent;
                    EmvInterfaceImpl.this.notify();
                    // sendMessage only enqueues, so the lock is not held while the Handler
                    // processes the event.
                    postCardEvent(ievent);
                } catch (Exception e) {
                    SzztDebug.e(TAG, "emvCardEventCallback  failed:" + e.getMessage());
                }
            }
        }

        /**
         * The kernel receives whatever the PayPass listener returns. If no listener is registered,
         * it receives -1.
         */
        @Override
        public int emvPaypassRequestOnlinePin() {
            if (mPaypassListener != null) {
                return mPaypassListener.emvPaypassRequestOnlinePin();
            }
            return -1;
        }

        @Override
        public int emvPaypassOnlineAuth(byte[] rspCode, byte[] authCode, int authCodeLen,
                                        byte[] issuerAuthData, int issuerAuthDataLen,
                                        byte[] script, int scriptLen) {

            // The buffers and lengths go to the listener unchanged. With no PayPass listener
            // registered, the kernel gets -1.
            if (mPaypassListener != null) {
                return mPaypassListener.emvPaypassOnlineAuth(rspCode, authCode, authCodeLen,
                        issuerAuthData, issuerAuthDataLen, script, scriptLen);
            }

            return -1;
        }


        /**
         * The four JCB callbacks share one rule: delegate to mJcbListener, or, when it is null,
         * log the gap and answer the kernel with -1.
         */
        @Override
        public int emvSetBeforeGPO() {
            if (mJcbListener != null) {
                return mJcbListener.emvSetBeforeGPO();
            } else {
                SzztDebug.e(TAG, "mJcbListener is null");
            }
            return -1;
        }


        @Override
        public int emvDispRemoveCard() {
            if (mJcbListener != null) {
                return mJcbListener.emvDispRemoveCard();
            } else {
                SzztDebug.e(TAG, "mJcbListener is null");
            }
            return -1;
        }


        /**
         * The PAN array is passed to the JCB listener exactly as the kernel sent it.
         */
        @Override
        public int emvSetVerifycardno(byte[] pan) {
            if (mJcbListener != null) {
                return mJcbListener.emvSetVerifycardno(pan);
            } else {
                SzztDebug.e(TAG, "mJcbListener is null");
            }
            return -1;
        }

        @Override
        public int emvSetdisptapcardagain() {
            if (mJcbListener != null) {
                return mJcbListener.emvSetdisptapcardagain();
            } else {
                SzztDebug.e(TAG, "mJcbListener is null");
            }
            return -1;
        }
    }

    /**
     * Created in the constructor and replaced by a new instance on every initialize, so each
     * initialize registers a fresh Stub with the kernel.
     */
    private EmvKernelListener mIEmvKernelListener;//implementation of emv callback
    /**
     * Read by the nested listener each time the kernel makes a PayPass or JCB request. A null
     * value makes that request return -1.
     */
    public EMVPaypassListener mPaypassListener;
    public EMVJCBListener mJcbListener;

    /**
     * Holds the constructor's type so getEMV can repeat the same binder choice later.
     */
    private int mType = -1;

    /**
     * Package-private, so only code in this package creates instances. The listener built here is
     * not yet registered with the kernel; initialize does that.
     */
    EmvInterfaceImpl(DeviceManagerImpl holder, int type) {
        mDeviceManager = holder;
        mContext = holder.getContext();
        this.mType = type;
        // TYPE_EMV takes the kernel binder from getEmvKernelInterface(). Any other type asks the
        // device manager for binder type Device.TYPE_EMV_EX. getEMV() repeats the same choice.
        if (type != TYPE_EMV) {
            mIEmvKernel = IEmvKernel.Stub.asInterface(holder.getDeviceBinderByType(Device.TYPE_EMV_EX));
        } else {
            mIEmvKernel = IEmvKernel.Stub.asInterface(holder.getEmvKernelInterface());
        }

        mIEmvKernelListener = new EmvKernelListener();

    }

    /**
     * Does nothing once the proxy exists. Otherwise it retries the constructor's binder lookup. If
     * the manager still returns no binder, the generated asInterface returns null, and the
     * caller's next kernel call throws a NullPointerException that its catch turns into a failure
     * value.
     */
    private void getEMV() {
        if (mIEmvKernel == null) {
            if (mType != TYPE_EMV) {
                mIEmvKernel = IEmvKernel.Stub.asInterface(mDeviceManager.getDeviceBinderByType(Device.TYPE_EMV_EX));
            } else {
                mIEmvKernel = IEmvKernel.Stub.asInterface(mDeviceManager.getEmvKernelInterface());
            }
        }
    }

    /**
     * Runs on a binder thread. Message.obtain reuses a pooled Message, and the Handler later
     * processes it on its own Looper thread.
     */
    private void postEmvProcessEvent(int status, int errCode) {
        if (mMyHandler == null) {
            SzztDebug.e(TAG, "Missed one emv message-status=" + status + " code=" + errCode);
            return;
        }
        // The handler can tell kernel status messages from card events only by their what value:
        // EMV_PROCESS_MSG here and EMV_CARD_MSG in postCardEvent. Changing either value breaks any
        // handler that switches on it. arg1 carries the kernel status and arg2 the error code.
        Message msg = Message.obtain(mMyHandler, EMV_PROCESS_MSG, status, errCode);
        SzztDebug.d(TAG, "postEmvProcessEvent status=" + status + " code=" + errCode);
        mMyHandler.sendMessage(msg);
    }

    /**
     * Card events reuse the Handler but use a different what value. arg1 holds the raw event and
     * arg2 is always 0.
     */
    private void postCardEvent(int event) {
        if (mMyHandler == null) {
            SzztDebug.e(TAG, "Missed one emv card event =" + event);
            return;
        }
        Message msg = Message.obtain(mMyHandler, EMV_CARD_MSG, event, 0);
        mMyHandler.sendMessage(msg);
    }

    /**
     * Prepares the object for a transaction: it clears the force-closed flag, stores the Handler,
     * builds a fresh listener and registers it with the kernel.
     */
    @Override
    public void initialize(Handler msgHandler) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->initialize start-->");
        try {
            mbForceClosed = false;
            // The Handler is stored before the listener is registered, so a callback that arrives
            // while the kernel is initializing can already be delivered instead of being dropped.
            mMyHandler = msgHandler;
            mIEmvKernelListener = new EmvKernelListener();
            SzztDebug.w(TAG, "mIEmvKernelListener -->" + mIEmvKernelListener);
            getEMV();
            // If getEMV left the proxy null, or the remote call fails, the exception is only
            // logged. The method returns nothing, so the caller cannot see that registration
            // failed, and the end log entry is not written.
            mIEmvKernel.initialize(mIEmvKernelListener);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->initialize end-->");
        } catch (Exception e) {
            SzztDebug.e(TAG, "initialize failed: " + e.getMessage());
        }
    }

    /**
     * Stored as given. Passing null makes later PayPass requests from the kernel answer -1.
     */
    @Override
    public void setEmvPaypassListener(EMVPaypassListener usrlistener) {
        this.mPaypassListener = usrlistener;
    }

    /**
     * Stored as given. Passing null makes the four JCB callbacks log an error and answer -1.
     */
    @Override
    public void setEmvJCBListener(EMVJCBListener usrlistener) {
        this.mJcbListener = usrlistener;
        SzztDebug.d(TAG, "setEmvJCBListener mJcbListener=" + mJcbListener);
    }

    /**
     * data is an output buffer that the kernel fills. The result is the kernel's return value. A
     * null buffer is rejected with DEVICE_API_PARAM_ERROR before the kernel is contacted, although
     * the start log entry has already been written.
     */
    @Override
    public int getTagData(int tag, byte[] data) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getTagData start-->");
        int ret;
        if (data == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            // Every wrapper below repeats this pattern. Any exception, including a RemoteException
            // from a dead kernel process or a NullPointerException when no binder could be
            // obtained, skips the end log entry and returns the wrapper's failure value.
            getEMV();
            ret = mIEmvKernel.getTagData(tag, data);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getTagData end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getTagData failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }


    /**
     * iPush is forwarded unchanged. The result is whatever the kernel returns, or -1 if the call
     * fails.
     */
    @Override
    public int preprocess(int iPush) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->preprocess start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.preprocess(iPush);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->preprocess end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "preprocess failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Returns the kernel's version string. Returns null if the call fails, which a caller cannot
     * tell apart from the kernel itself returning null.
     */
    @Override
    public String getVersion() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getVersion start-->");
        String res = null;
        try {
            getEMV();
            res = mIEmvKernel.getVersion();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getVersion end-->" + res);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getVersion failed: " + e.getMessage());
            return null;
        }
        return res;
    }

    /**
     * The amount is forwarded as a long with no sign or range check in this layer. The same holds
     * for setOtherAmount below.
     */
    @Override
    public int setTransAmount(long amount) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setTransAmount start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setTransAmount(amount);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setTransAmount end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setTransAmount failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    @Override
    public int setOtherAmount(long amount) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOtherAmount start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setOtherAmount(amount);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOtherAmount end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setOtherAmount failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The single byte is passed through unchanged. Its meaning and valid values are decided by the
     * kernel.
     */
    @Override
    public int setTransType(byte type) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setTransType start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setTransType(type);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setTransType end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setTransType failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The account type is forwarded unchanged. The result is the kernel's return value, or -1 if
     * the call fails.
     */
    @Override
    public int setAccountTypeSelected(int accountType) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setAccountTypeSelected start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setAccountTypeSelected(accountType);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setAccountTypeSelected end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setAccountTypeSelected failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Returns only what the kernel's process call returns. Status reported through emvCallback
     * reaches the Handler separately, as EMV_PROCESS_MSG messages.
     */
    @Override
    public int process() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->process start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.process();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->process end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "process failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards to the kernel. On failure this returns 0, unlike the -1 that the other int wrappers
     * here return.
     */
    @Override
    public int isNeedAdvice() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->isNeedAdvice start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.isNeedAdvice();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->isNeedAdvice end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "isNeedAdvice failed: " + e.getMessage());
            return 0;
        }
        return ret;
    }

    /**
     * Returns the kernel's answer directly, or -1 if the call fails.
     */
    @Override
    public int isNeedSignature() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->isNeedSignature start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.isNeedSignature();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->isNeedSignature end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "isNeedSignature failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The int flag is forwarded as is; no check limits it to particular values.
     */
    @Override
    public int setForceOnline(int isForceOnline) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setForceOnline start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setForceOnline(isForceOnline);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setForceOnline end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setForceOnline failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * candidateList is an output buffer that the kernel fills. A null buffer returns
     * DEVICE_API_PARAM_ERROR without contacting the kernel.
     */
    @Override
    public int getCardCandidateList(byte[] candidateList) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getCardCandidateList start-->");
        int ret;
        if (candidateList == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            getEMV();
            ret = mIEmvKernel.getCardCandidateList(candidateList);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getCardCandidateList end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getCardCandidateList failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The index is forwarded unchanged. No range check against the candidate list happens in this
     * layer.
     */
    @Override
    public int setCardCandidateListResult(int index) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setCardCandidateListResult start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setCardCandidateListResult(index);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setCardCandidateListResult end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setCardCandidateListResult failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards the ID check result to the kernel and returns its answer, or -1 if the call fails.
     */
    @Override
    public int setIdCheckResult(int result) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setIdCheckResult start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setIdCheckResult(result);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setIdCheckResult end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setIdCheckResult failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * pinBlock and pinBlockLen go to the kernel as given. Unlike the buffer getters, this method
     * has no null check of its own.
     */
    @Override
    public int setOnlinePinEntered(int bOnlinePinEntered, byte[] pinBlock, int pinBlockLen) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOnlinePinEntered start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setOnlinePinEntered(bOnlinePinEntered, pinBlock, pinBlockLen);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOnlinePinEntered end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setOnlinePinEntered failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards the bypass confirmation result and returns the kernel's answer, or -1 if the call
     * fails.
     */
    @Override
    public int setPinByPassConfirmed(int result) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setPinByPassConfirmed start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setPinByPassConfirmed(result);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setPinByPassConfirmed end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setPinByPassConfirmed failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The response code array and its length are forwarded together without checking that they
     * agree.
     */
    @Override
    public int setOnlineResult(int result, byte[] responseCode, int responseCodeLen) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOnlineResult start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setOnlineResult(result, responseCode, responseCodeLen);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOnlineResult end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setOnlineResult failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clearAidParam() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearAidParam start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clearAidParam();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearAidParam end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clearAidParam failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * A null TLV list is rejected with DEVICE_API_PARAM_ERROR before the kernel is reached. mode
     * is forwarded unchanged.
     */
    @Override
    public int updateAidParam(int mode, byte[] aidTLVList) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updateAidParam start-->");
        int ret;
        if (aidTLVList == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            getEMV();
            ret = mIEmvKernel.updateAidParam(mode, aidTLVList);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updateAidParam end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateAidParam failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clearCAPKParam() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearCAPKParam start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clearCAPKParam();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearCAPKParam end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clearCAPKParam failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Uses the same null rejection and pass-through as updateAidParam, but for CAPK entries.
     */
    @Override
    public int updateCAPKParam(int mode, byte[] capkTLVList) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updateCAPKParam start-->");
        int ret;
        if (capkTLVList == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            getEMV();
            ret = mIEmvKernel.updateCAPKParam(mode, capkTLVList);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->updateCAPKParam end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "updateCAPKParam failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * A null parameter block returns DEVICE_API_PARAM_ERROR. Otherwise the bytes go to the kernel
     * unchanged.
     */
    @Override
    public int setTerminalParam(byte[] terminalParam) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> setTerminalParam start-->");
        int ret;
        if (terminalParam == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            getEMV();
            ret = mIEmvKernel.setTerminalParam(terminalParam);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> setTerminalParam end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setTerminalParam failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The card type is forwarded unchanged. The result is the kernel's answer, or -1 if the call
     * fails.
     */
    @Override
    public int setCardType(int cardType) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> setCardType start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setCardType(cardType);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "--> setCardType end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setCardType failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Packs the record into 16 bytes: bytes 0 to 9 hold the converted PAN, byte 10 its byte count,
     * byte 11 psn, and bytes 12 to 15 rsv. A null record sends the blank buffer. A record with a
     * null pan throws inside the try and returns -1.
     */
    @Override
    public int addCardBlack(EMV_CARDBLACK cardblack) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addCardBlack start-->");
        try {
            int panLen = 0;
            byte[] cardBlackData = new byte[16];
            if (cardblack != null) {

                String pan = cardblack.pan;
                // Appending F makes an odd-length PAN string even, so its characters convert in
                // pairs. For example, a 7-character PAN becomes 8 characters.
                if (pan.length() % 2 != 0) pan += "F";
                byte[] panTmp = HexDump.hexStringToByteArray(pan);
                // Caps the copy at the 10 bytes reserved for the PAN. If the conversion yields 11
                // bytes, only the first 10 are copied and byte 10 records 10.
                panLen = panTmp.length <= 10 ? panTmp.length : 10;
                System.arraycopy(panTmp, 0, cardBlackData, 0, panLen);
                cardBlackData[10] = (byte) panLen;
                cardBlackData[11] = cardblack.psn;
                // An rsv longer than 4 bytes is skipped entirely, not truncated, leaving bytes 12
                // to 15 as zero.
                if (cardblack.rsv != null && cardblack.rsv.length <= 4) {
                    System.arraycopy(cardblack.rsv, 0, cardBlackData, 12, cardblack.rsv.length);
                }
            }
            SzztDebug.d(TAG, "addCardBlack " + HexDump.toHexString(cardBlackData));
            // The proxy is looked up only after the buffer is built, so an error while packing
            // never contacts the kernel.
            getEMV();
            return mIEmvKernel.addCardBlack(cardBlackData);
        } catch (Exception e) {
            SzztDebug.e(TAG, "addCardBlack failed: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Packs the record into 16 bytes: bytes 0 to 4 hold rid, byte 5 pki, bytes 6 to 8 csn, and
     * bytes 9 to 15 rsv. Each array is truncated to its slot; for example, a 6-byte rid keeps its
     * first 5 bytes. Null arrays leave their slots zero.
     */
    @Override
    public int addCertBlack(EMV_CERTBLACK certblack) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addCertBlack start-->");
        try {
            byte[] certBlackData = new byte[16];
            if (certblack != null) {
                byte[] rid = certblack.rid;
                byte[] csn = certblack.csn;
                byte[] rsv = certblack.rsv;
                if (rid != null) {
                    int len = rid.length > 5 ? 5 : rid.length; // rid 5 byte
                    System.arraycopy(rid, 0, certBlackData, 0, len);
                }
                certBlackData[5] = certblack.pki;
                if (csn != null) { //csn 3byte
                    System.arraycopy(csn, 0, certBlackData, 6, csn.length > 3 ? 3 : csn.length);
                }
                if (rsv != null) { //rsv 7 byte
                    System.arraycopy(rsv, 0, certBlackData, 9, rsv.length > 7 ? 7 : rsv.length);
                }
            }
            SzztDebug.d(TAG, "addCertBlack " + HexDump.toHexString(certBlackData));
            getEMV();
            return mIEmvKernel.addCertBlack(certBlackData);
        } catch (Exception e) {
            SzztDebug.e(TAG, "addCertBlack failed: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clearCardBlack() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearCardBlack start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clearCardBlack();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearCardBlack end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clearCardBlack failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clearCertBlack() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearCertBlack start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clearCertBlack();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clearCertBlack end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clearCertBlack failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards the exit request and returns the kernel's result, or -1 if the call fails.
     */
    @Override
    public int processExit() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->processExit start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.processExit();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->processExit end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "processExit failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The result value is forwarded unchanged to the kernel.
     */
    @Override
    public int setIssrefResult(int issrefResult) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setIssrefResult start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setIssrefResult(issrefResult);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setIssrefResult end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setIssrefResult failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * This is the offline counterpart of setOnlinePinEntered, with the same unchecked pass-through
     * of the PIN block and length.
     */
    @Override
    public int setOfflinePinEntered(int bOfflinePinEntered, byte[] pinBlock, int pinBlockLen) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOfflinePinEntered start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setOfflinePinEntered(bOfflinePinEntered, pinBlock, pinBlockLen);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOfflinePinEntered end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setOfflinePinEntered failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }


    /**
     * data is the output buffer, and its length is sent as the capacity. A null buffer is not
     * rejected here: null and a capacity of 0 are sent, and the kernel decides the result.
     */
    @Override
    public int getTransLog(int recordNo, byte[] data) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getTransLog start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.getTransLog(recordNo, data, data == null ? 0 : data.length);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getTransLog end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getTransLog failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * val is filled by the kernel. A null buffer returns DEVICE_API_PARAM_ERROR without contacting
     * the kernel.
     */
    @Override
    public int getICCTagData(int tagID, byte[] val) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getICCTagData start-->");
        int ret;
        if (val == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            getEMV();
            ret = mIEmvKernel.getICCTagData(tagID, val);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getICCTagData end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getICCTagData failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * A null value returns DEVICE_API_PARAM_ERROR. Otherwise the bytes are sent to the kernel
     * unchanged.
     */
    @Override
    public int setICCTagData(int tagID, byte[] val) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setICCTagData start-->");
        int ret;
        if (val == null) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        try {
            getEMV();
            ret = mIEmvKernel.setICCTagData(tagID, val);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setICCTagData end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setICCTagData failed: " + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Fetches AID records by index, starting at 0, until the kernel returns a length of 0 or less.
     * Each record is copied at exactly that length. If the first call returns 0 the result is an
     * empty list; if any call fails, the result is null.
     */
    @Override
    public List<byte[]> getAidParam() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getAidParam start-->");
        try {
            List<byte[]> result = new ArrayList<byte[]>();
            int index = 0;
            byte[] data = null;
            while (true) {
                // A fresh 1024-byte buffer goes to the kernel for each record. A returned length
                // above 1024 would make the copy throw, and the method would then return null.
                data = new byte[1024];
                getEMV();
                int retLen = mIEmvKernel.getAidParam(index, data);
                if (retLen > 0) { //有数据
                    byte[] retData = new byte[retLen];
                    System.arraycopy(data, 0, retData, 0, retLen);
                    result.add(retData);
                } else {//已取完
                    break;
                }
                index++;
            }
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getAidParam end-->" + result);
            return result;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getAidParam failed:" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches CAPK records in the same way as getAidParam: index from 0, a 1024-byte buffer per
     * call, stopping at a length of 0 or less, and null if any call fails.
     */
    @Override
    public List<byte[]> getCapkParam() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getCapkParam start-->");
        try {
            List<byte[]> result = new ArrayList<byte[]>();
            int index = 0;
            byte[] data;
            while (true) {
                data = new byte[1024];

                getEMV();
                int retLen = mIEmvKernel.getCapkParam(index, data);
                if (retLen > 0) {//有数据
                    byte[] retData = new byte[retLen];
                    System.arraycopy(data, 0, retData, 0, retLen);
                    result.add(retData);
                } else {
                    break;//数据结束
                }

                index++;
            }
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getCapkParam end-->" + result);
            return result;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getCapkParam failed:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns a copy of src extended by len zero bytes. For example, 3 bytes with len 2 give a
     * 5-byte array whose last two bytes are 0.
     */
    private static byte[] arrycopy(byte[] src, int len) {
        byte[] copy = new byte[src.length + len];
        System.arraycopy(src, 0, copy, 0, src.length);
        return copy;
    }

    /**
     * Reads the terminal parameters into a 1024-byte buffer and returns them trimmed to the
     * returned length. Returns null both when the kernel returns no data and when the call fails.
     */
    @Override
    public byte[] getTerminal() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getTerminal start-->");
        try {
            byte[] data = new byte[1024];
            getEMV();
            int retLen = mIEmvKernel.getTerminalParam(data);
            if (retLen > 0) {   //有数据
                byte[] retData = new byte[retLen];
                System.arraycopy(data, 0, retData, 0, retLen);
                // The String is built only for the log entry, using the platform default charset.
                // The raw bytes are what the method returns.
                String str = new String(retData);
                mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getTerminal end-->" + str);
                return retData;
            }
            return null;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getTerminal failed:" + e.getMessage());
        }
        return null;
    }

    /**
     * The option is forwarded unchanged, and the result is the kernel's answer or -1 if the call
     * fails.
     */
    @Override
    public int setECComfirm(int option) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setECComfirm start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setECComfirm(option);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setECComfirm end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setECComfirm failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The index is forwarded unchanged. The same proxy is used by getKernelIndex below.
     */
    @Override
    public int setKernelIndex(int index) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setKernelIndex start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.setKernelIndex(index);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setKernelIndex end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setKernelIndex failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Returns the kernel's current index, or -1 if the call fails.
     */
    @Override
    public int getKernelIndex() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getKernelIndex start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.getKernelIndex();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getKernelIndex end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getKernelIndex failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clrTranslog() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clrTranslog start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clrTranslog();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clrTranslog end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clrTranslog failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Works like getTransLog: the buffer's length is the capacity, and a null buffer sends null
     * with a capacity of 0.
     */
    @Override
    public int getLoadLog(int recordNo, byte[] data) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getLoadLog start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.getLoadLog(recordNo, data, data == null ? 0 : data.length);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->getLoadLog end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getLoadLog failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clrTermparam() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clrTermparam start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clrTermparam();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clrTermparam end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clrTermparam failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }


    /**
     * Forwards to the kernel and returns its result, or -1 if the call fails.
     */
    @Override
    public int clrDrl() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clrDrl start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.clrDrl();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->clrDrl end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "clrDrl failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

    /**
     * The byte array goes to the kernel as given, with no null check in this layer. The result is
     * the kernel's answer, or -1 if the call fails.
     */
    @Override
    public int addDrl(byte[] realDrlVariable) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addDrl start-->");
        int ret;
        try {
            getEMV();
            ret = mIEmvKernel.addDrl(realDrlVariable);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->addDrl end-->" + ret);
        } catch (Exception e) {
            SzztDebug.e(TAG, "addDrl failed:" + e.getMessage());
            return -1;
        }
        return ret;
    }

}
