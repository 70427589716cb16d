// Contactless card reader device, as ContactlessCardReaderImpl calls it.
package com.calsadex.sdk.device.aidl;

import android.graphics.Bitmap;
import com.calsadex.sdk.device.aidl.IContactlessCardReaderListener;
import com.calsadex.sdk.device.aidl.IONContactlessCardReaderLisener;
import com.calsadex.sdk.device.aidl.IPosNfcListener;

interface IContactlessCardReader {
    int open(IContactlessCardReaderListener listener);
    int waitForCard(int mode, int count, int nWaitMs);
    int sendControlCommand(int cmdId, in byte[] cmd);
    int close();
    int transmit(in byte[] apdu, out byte[] responseBuffer);
    int transmit2(int psam, in byte[] apdu, out byte[] responseBuffer);
    int getCardtype(out int[] pHasMoreCards, out int[] pCardType);
    int verifyPinMifare(int nSectorIndex, int nPinType, in byte[] arrPin);
    int readMifare(int nSectorIndex, int nBlockIndex, out byte[] arrOutBuffer);
    int writeMifare(int nSectorIndex, int nBlockIndex, in byte[] arrInData);
    int status();
    int attachTarget(out byte[] buffer);
    int searchTargetEnd();
    int detachTarget();
    int mifareOpValue(int opmode, int nSectorIndex, int nBlockIndex, in byte[] arrInData);
    int mifareTransfer(int nSectorIndex, int nBlockIndex);
    int mifareRestore(int nSectorIndex, int nBlockIndex);
    int cancel();
    void listenForCard(int mode, int count, int timeOut, IONContactlessCardReaderLisener listener);
    int getUid(out byte[] uid);
    int getAts(out byte[] ats);
    int waitRemove();
    void listenCardRemove(IONContactlessCardReaderLisener listener);
    int verify(int keyType, in byte[] key);
    int read(int area, int address, out byte[] data);
    int write(int area, int address, in byte[] data);
    int makePosToNfc(String OilType, String amount, String liter, String ID, int timeout, IPosNfcListener listener);
    int closePosNfc();
    Bitmap makeQR(String OilType, String amount, String liter, String ID, int width);
    byte[] makeNFCData(String OilType, String amount, String liter, String ID);
    int escape(int index, in byte[] send, out byte[] rcv, int timeout);
    Bitmap makeQRByData(in byte[] data, int width);
    int makePosToNfc2(in byte[] data, int timeout, IPosNfcListener listener);
    int mifareFree(int cfgCmd, in byte[] Send, int sendLen, out byte[] recv, out byte[] revLen, int tmOut);
}
