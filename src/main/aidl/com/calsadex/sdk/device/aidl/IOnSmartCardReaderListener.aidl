// Callback for ISmartCardReader.listenerForCard.
package com.calsadex.sdk.device.aidl;

interface IOnSmartCardReaderListener {
    int onNotify(int nCard, int nEvent, int retCode);
}
