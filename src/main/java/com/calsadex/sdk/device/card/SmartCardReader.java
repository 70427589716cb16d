package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

/**
 * Base for contact smart card readers. Most methods take a slot index and return an int status.
 */
public abstract class SmartCardReader extends Device
{

    /**
     * Card type codes run from 0 to 8 in sequence. CONTACT_CARD_TYPE_MAX is one past the last
     * code, so it can serve as a count or an upper bound.
     */
    public static final int CONTACT_CARD_TYPE_A_CPU = 0; //A cpu card
    public static final int CONTACT_CARD_TYPE_4442 = 1; //4442 memory card
    public static final int CONTACT_CARD_TYPE_4428 = 2; //4428 memory card
    public static final int CONTACT_CARD_TYPE_AT24C02 = 3; //AT24C02 memory card
    public static final int CONTACT_CARD_TYPE_AT88SC102 = 4; //AT88SC102 memory card
    public static final int CONTACT_CARD_TYPE_AT88SC1604 = 5; //AT88SC1604 memory card
    public static final int CONTACT_CARD_TYPE_AT88SC1608 = 6; //AT88SC1608 memory card
    public static final int CONTACT_CARD_TYPE_AT88SC153 = 7; //AT88SC153 memory card
    public static final int CONTACT_CARD_TYPE_AT24C16 = 8; //AT24C16 memory card
    public static final int CONTACT_CARD_TYPE_MAX = 9;

    public static final int EVENT_SMARTCARD_READY = 1;
    public static final int EVENT_SMARTCARD_NOT_READY = 2;

    protected SmartCardReader()
    {
        mType = TYPE_SMARTCARDREADER;
    }

    /**
     * Voltage modes are byte codes 1 to 3. No mode uses 0.
     */
    public static interface SlotVolt{
        /** 1.8V */
        public static final byte MODE_1_8_VOLT = 1;
        /** 3V */
        public static final byte MODE_3_VOLT = 2;
        /** 5V */
        public static final byte MODE_5_VOLT = 3;
    }

    /**
     * Area codes run from 0 to 11. USERn is n + 4, so USER0 is 4 and USER7 is 11.
     */
    public static interface MemoryCardArea{
        int MAIN = 0;
        int PROTECTED = 1;
        int SECURITY = 2;
        int CONFIG = 3;

        /**USER0*/
        int USER0 = 4;
        /**USER1*/
        int USER1 = 5;
        /**USER2*/
        int USER2 = 6;
        /**USER3*/
        int USER3 = 7;

        /**USER4*/
        int USER4 = 8;
        /**USER5*/
        int USER5 = 9;
        /**USER6*/
        int USER6 = 10;
        /**USER7*/
        int USER7 = 11;
    }
    /**
     * The write key for user area n has code n and the read key has code n + 8. For example, USER3
     * uses WR 3 and RD 11. The remaining keys continue at 16 to 20, so no codes overlap.
     */
    public static interface MemoryKeyType{
        /**USER0 KEY WR0*/
        int USER_WR0 = 0;
        /**USER0 KEY RD0*/
        int USER_RD0 = 8;

        /**USER1 KEY WR1*/
        int USER_WR1 = 1;
        /**USER1 KEY RD1*/
        int USER_RD1 = 9;

        /**USER2 KEY WR2*/
        int USER_WR2 = 2;
        /**USER2 KEY RD2*/
        int USER_RD2 = 10;

        /**USER3 KEY WR3*/
        int USER_WR3 = 3;
        /**USER3 KEY RD3*/
        int USER_RD3 = 11;

        /**USER4 KEY WR4*/
        int USER_WR4 = 4;
        /**USER4 KEY RD4*/
        int USER_RD4 = 12;

        /**USER5 KEY WR5*/
        int USER_WR5 = 5;
        /**USER5 KEY RD5*/
        int USER_RD5 = 13;

        /**USER6 KEY WR6*/
        int USER_WR6 = 6;
        /**USER6 KEY RD6*/
        int USER_RD6 = 14;

        /**USER7 KEY WR7*/
        int USER_WR7 = 7;
        /**USER7 KEY RD7*/
        int USER_RD7 = 15;

        int INIT_AUTH = 16;
        int VERIFY_AUTH = 17;
        /**MAIN KEY WR*/
        int MAIN = 18;
        int EZ1 = 19;
        int EZ2 = 20;
    }

    /**
     * Used by listenerForCard. Unlike SCReaderListener, taken by open, it also reports a status.
     */
    public static interface SmartCardReaderForCardListener{
        public void onNotify(int slot,int event, int status);
    }

    public static interface SCReaderListener{
        public void notify(int slot, int event);
    }

    /**
     * These key type values for verify are 1 and 2. They are not the 0x60 and 0x61 values in
     * M1KeyType.
     */
    public static final int KEY_TYPE_A = 0x01;
    public static final int KEY_TYPE_B = 0x02;

    public abstract int open(int slot, SCReaderListener listener);

    public abstract int powerOn(int slot, byte[] atr);

    public abstract int powerOff(int slot);

    public abstract int close(int slot);

    public abstract int transmit(int slot, byte[] sendData, byte[] recvData);

    public abstract int setSlotInfo(int slot, SmartCardSlotInfo slotInfo);

    public abstract SmartCardSlotInfo getSlotInfo(int slot);

    public abstract int[] getOpenedSlotIndexes();

    public abstract int waitForCard(int slot,int waitMs);

    public abstract int listenerForCard(int slot,int overtime, SmartCardReaderForCardListener listener);

    public abstract ATR getATR();

    public abstract int isCardReady(int slot);

    public abstract int lock(int slot);

    public abstract int unlock(int slot);

    public abstract void cancle(int slot);

    /**
     * @param keyType KEY_TYPE_A or KEY_TYPE_B
     */
    public abstract int verify(int slotIndex,byte[] securityCode, int keyType);

    public abstract int read(int slotIndex, int area, int addr, byte[] data);

    public abstract int write(int slotIndex, int area, int addr, byte[] data);

    public abstract int getCardType(int slotIndex);

    public abstract int setSpecialApdu(int slotIndex);

    public abstract int queryMaxSlotNumber();

    public  abstract int queryPresence(int slotIndex);
}
