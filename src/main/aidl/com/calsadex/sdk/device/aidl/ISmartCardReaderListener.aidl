// Slot event callback that SmartCardReaderImpl passes to ISmartCardReader.smartcardInit.
package com.calsadex.sdk.device.aidl;

interface ISmartCardReaderListener {
    int smartCardNotify(int nSlotIndex, int nEvent);
}
