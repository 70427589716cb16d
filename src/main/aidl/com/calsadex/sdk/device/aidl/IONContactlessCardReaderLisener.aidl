// Callback for IContactlessCardReader.listenForCard and listenCardRemove.
package com.calsadex.sdk.device.aidl;

interface IONContactlessCardReaderLisener {
    int onNitify(int nEvent, int errorCode);
}
