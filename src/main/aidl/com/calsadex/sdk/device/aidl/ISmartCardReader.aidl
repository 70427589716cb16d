// Contact smart card reader device, as SmartCardReaderImpl calls it.
package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IOnSmartCardReaderListener;
import com.calsadex.sdk.device.aidl.ISmartCardReaderListener;
import com.calsadex.sdk.device.card.SmartCardSlotInfo;

interface ISmartCardReader {
    int smartcardInit(ISmartCardReaderListener listener);
    int smartcardTerminate();
    int smartcardOpen(int nSlotIndex);
    void smartcardClose(int nHandle);
    int smartcardTransmit(int nHandle, in byte[] byteArrayAPDU, out byte[] byteArrayResponse);
    int smartcardSetSlotInfo(int nHandle, in SmartCardSlotInfo slotInfo);
    int smartcardQueryPresence(int nHandle);
    int smartcardQueryMaxNumber();
    int waitForCard(int nSlotIndex, int waitMs);
    void cancle(int nHandle);
    int smartcardGetCardType(int nHandle);
    int smartcardPowerOn(int nHandle, out byte[] buffer, out SmartCardSlotInfo slotInfo);
    int smartcardConnect(int nHandle, out byte[] buffer);
    int smartcardPowerOff(int nHandle);
    int smartcardDisconnect(int nHandle);
    int smartcardVerify(int nHandle, in byte[] key, int keyType);
    int smartcardRead(int nHandle, int area, int address, out byte[] byteArrayData);
    int smarcardWrite(int nHandle, int area, int address, in byte[] data);
    int listenerForCard(int nSlotIndex, int timeout, IOnSmartCardReaderListener listener);
    int swallow(int nHandle);
    int reject(int nHandle);
    int setSpecialApdu(int nHandle);
}
