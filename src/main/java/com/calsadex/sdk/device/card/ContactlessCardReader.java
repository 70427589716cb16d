/*
 * Declares an abstract contactless card reader device. Subclasses detect a card either by blocking
 * in waitForCard or through a listener. They expose its identity through getATR, getCardInfo,
 * getUid and getAts, and exchange data by APDU transmit, Mifare sector and block calls, or area
 * reads and writes. Card removal can likewise be awaited by blocking or by listener. The remaining
 * methods produce NFC and QR output, in String and raw byte forms.
 */
package com.calsadex.sdk.device.card;

import android.graphics.Bitmap;

import com.calsadex.sdk.device.Device;

public abstract class ContactlessCardReader extends Device {
    public final static int CONTACTLESS_CARD_MODE_AUTO = 0;
    public final static int CONTACTLESS_CARD_MODE_TYPE_A = 1;
    public final static int CONTACTLESS_CARD_MODE_TYPE_B = 2;
    public final static int CONTACTLESS_CARD_MODE_TYPE_C = 3;

    public final static int RC500_COMMON_CMD_GET_READER_VERSION = 64;
    public final static int RC500_COMMON_CMD_RF_CONTROL = 56;


    /**
     * The two CPU card types are 0 and 256, and the memory and tag types run from 1 to 14, so B
     * CPU is the only value above 14.
     */
    public final static int CONTACTLESS_CARD_TYPE_A_CPU = 0;
    public final static int CONTACTLESS_CARD_TYPE_B_CPU = 256;
    public final static int CONTACTLESS_CARD_TYPE_A_CLASSIC_MINI = 1;
    public final static int CONTACTLESS_CARD_TYPE_A_CLASSIC_1K = 2;
    public final static int CONTACTLESS_CARD_TYPE_A_CLASSIC_4K = 3;
    public final static int CONTACTLESS_CARD_TYPE_A_UL_64 = 4;
    public final static int CONTACTLESS_CARD_TYPE_A_UL_192 = 5;
    public final static int CONTACTLESS_CARD_TYPE_A_MP_2K_SL1 = 6;
    public final static int CONTACTLESS_CARD_TYPE_A_MP_4K_SL1 = 7;
    public final static int CONTACTLESS_CARD_TYPE_A_MP_2K_SL2 = 8;
    public final static int CONTACTLESS_CARD_TYPE_A_MP_4K_SL2 = 9;
    public final static int CONTACTLESS_CARD_TYPE_NTAG_213 = 10;
    public final static int CONTACTLESS_CARD_TYPE_NTAG_215 = 11;
    public final static int CONTACTLESS_CARD_TYPE_NTAG_216 = 12;
    public final static int CONTACTLESS_CARD_TYPE_M0 = 13;
    public final static int CONTACTLESS_CARD_TYPE_FELICA = 14;

    /**
     * Tags every instance with TYPE_CONTACTLESSCARDREADER for the Device base class.
     */
    public ContactlessCardReader() {
        mType = TYPE_CONTACTLESSCARDREADER;
    }

    public abstract int open();

    public abstract int waitForCard(int timeout);

    public abstract int cancel();

    public interface onContactlessListener {
        public void onNotify(int status, int errorCode);
    }

    public abstract void listenForCard(int timeout, onContactlessListener listener);

    public abstract ATR getATR();

    public abstract int sendCommand(int command, byte[] data);

    public abstract int powerOn(byte[] recData);

    public abstract int powerOff();

    public abstract int transmit(byte[] sendData, byte[] recData);

    /**
     * Type A identification data: the SAK byte, the two ATQA bytes and the UID, whose fields
     * default to 0 and null until filled.
     */
    public static class CardInfo{
        public byte SAK;
        public byte ATQA0;
        public byte ATQA1;
        public byte[] uid;
    }

    public abstract CardInfo getCardInfo();

    public abstract int getCardType();


    public abstract int verifyPinMifare(int sectorIndex, int keyType, byte[] key) ;

    public abstract int writeMifare(int sectorIndex, int blockIndex, byte[] blockData);

    public abstract int readMifare(int sectorIndex, int blockIndex, byte[] blockData);

    public abstract int mifareOpValue (int opMode, int sectorIndex, int blockIndex, byte[] data) ;

    public abstract int mifareTransfer (int sectorIndex, int blockIndex) ;

    public abstract int mifareRestore (int sectorIndex, int blockIndex) ;

    public abstract int mifareFree (int cfgCmd, byte[] sendData, int sendLen, byte[] recvData, byte[] recvLen, int timeout);


    public abstract byte[] getUid();

    public abstract byte[] getAts();

    /**
     * Overload of transmit that also takes a timeout; both take the response buffer from the
     * caller.
     */
    public abstract int transmit(int timeout, byte[] sendData,byte[] recData);

    public abstract int waitRemove();

    public interface OnCardRemoveListener {
        void onRemove();
    }

    public interface OnCardRemoveListener2 {
        void onRemove(int remove);
    }

    /**
     * The two removal listeners differ only in that OnCardRemoveListener2 receives an int with the
     * event.
     */
    public abstract void listenCardRemove(OnCardRemoveListener listener);

    public abstract void listenCardRemove(OnCardRemoveListener2 listener);

    public abstract int verify(int type, byte[] data);

    public abstract int read(int area, int address, byte[] recData);

    public abstract int write(int area, int address, byte[] sendData);

    public static interface PosNfcListener {
        public void onNotify(int ok);
    }

    public abstract int makePosToNfc(String pszSsid,
                            String pszPwd,
                            String pszTitle,
                            String pszInfo1,
                            int nTimeOut, PosNfcListener listener);

    /**
     * Overloads the String form of makePosToNfc by taking raw data and a timeout.
     */
    public abstract int makePosToNfc(byte[] data,int timeout,PosNfcListener listener);

    public abstract int closePosNfc();

    public abstract Bitmap makeQR(String pszSsid,
                                  String pszPwd,
                                  String pszTitle,
                                  String pszInfo, int nScale);

    public interface NFCListener {
        public void onNotify(int code, String message);
    }

    public abstract int makeNFC(String pszSsid,
                                         String pszPwd,
                                         String pszTitle,
                                         String pszInfo,
                                         int nTimeOut,NFCListener listener);

    public static interface Area {
        int NTAG_AREA_USER		= 0;
        int NTAG_AREA_CONFIG	= 1;
    }

    public abstract int escape(int index, byte[] cmd, byte[] data, int timeout);

    /**
     * Unlike the String overload, which takes a scale factor, this form takes raw data and a
     * width.
     */
    public abstract Bitmap makeQR(byte[] data,int width);
}
