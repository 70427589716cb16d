// EMV kernel service, as EmvInterfaceImpl calls it.
package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IEmvKernelListener;

interface IEmvKernel {
    void initialize(IEmvKernelListener listener);
    int getTagData(int tag, out byte[] data);
    int preprocess(int iPush);
    String getVersion();
    int setTransAmount(long amount);
    int setOtherAmount(long amount);
    int setTransType(byte type);
    int setAccountTypeSelected(int accountType);
    int process();
    int isNeedAdvice();
    int isNeedSignature();
    int setForceOnline(int isForceOnline);
    int getCardCandidateList(out byte[] candidateList);
    int setCardCandidateListResult(int index);
    int setIdCheckResult(int result);
    int setOnlinePinEntered(int bOnlinePinEntered, in byte[] pinBlock, int pinBlockLen);
    int setPinByPassConfirmed(int result);
    int setOnlineResult(int result, in byte[] responseCode, int responseCodeLen);
    int clearAidParam();
    int updateAidParam(int mode, in byte[] aidTLVList);
    int clearCAPKParam();
    int updateCAPKParam(int mode, in byte[] capkTLVList);
    int setTerminalParam(in byte[] terminalParam);
    int setCardType(int cardType);
    int addCardBlack(in byte[] cardBlackData);
    int addCertBlack(in byte[] certBlackData);
    int clearCardBlack();
    int clearCertBlack();
    int processExit();
    int setIssrefResult(int issrefResult);
    int setOfflinePinEntered(int bOfflinePinEntered, in byte[] pinBlock, int pinBlockLen);
    int getTransLog(int recordNo, out byte[] data, int len);
    int getICCTagData(int tagID, out byte[] val);
    int setICCTagData(int tagID, in byte[] val);
    int getAidParam(int index, out byte[] data);
    int getCapkParam(int index, out byte[] data);
    int getTerminalParam(out byte[] data);
    int setECComfirm(int option);
    int setKernelIndex(int index);
    int getKernelIndex();
    int clrTranslog();
    int getLoadLog(int recordNo, out byte[] data, int len);
    int clrTermparam();
    int clrDrl();
    int addDrl(in byte[] realDrlVariable);
}
