// ID card reader device, as IDCardReaderImpl calls it.
package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IIDCardListener;
import com.calsadex.sdk.device.card.IDCardInfoNew;

interface IIDCardReader {
    int open(in byte[] port, int baudrate);
    int close();
    int getCardInfo(out byte[] info);
    IDCardInfoNew getCardInfo2();
    int cancle();
    int waitForCard(int timeOut);
    void readIdCard(int timeOut, IIDCardListener listener);
    String getSecuritySN();
}
