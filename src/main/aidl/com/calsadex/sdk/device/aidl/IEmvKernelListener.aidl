// Callbacks from the EMV kernel, implemented by EmvInterfaceImpl.EmvKernelListener.
package com.calsadex.sdk.device.aidl;

interface IEmvKernelListener {
    void emvCallback(int iKernelStatus, int errorCode);
    void emvCardEventCallback(int ievent);
    int emvPaypassRequestOnlinePin();
    int emvPaypassOnlineAuth(inout byte[] rspCode, inout byte[] authCode, int authCodeLen, inout byte[] issuerAuthData, int issuerAuthDataLen, inout byte[] script, int scriptLen);
    int emvSetBeforeGPO();
    int emvDispRemoveCard();
    int emvSetVerifycardno(in byte[] pan);
    int emvSetdisptapcardagain();
}
