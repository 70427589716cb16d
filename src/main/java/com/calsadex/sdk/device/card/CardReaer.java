/*
 * Declares an abstract card reader device that sets its type to TYPE_CARDREADER and leaves
 * opening, card movement, magnetic-stripe reads and contact and contactless APDU exchange to
 * subclasses.
 */
package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

public abstract class CardReaer extends Device{
    public CardReaer() {
        mType = TYPE_CARDREADER;
    }


    public abstract int open();

    @Override
    public abstract int close();

    public abstract String get_version();

    public abstract String reset();

    public abstract int entry(int timeout);

    public abstract int goto_positon(int positon);

    public abstract int set_defpositon(int positon);

    public abstract int have_card();

    public abstract int card_type(byte[] type);

    /**
     * Results come back as int codes, so track data can only return through the caller's byte
     * arrays.
     */
    public abstract int magread(byte[] track1, byte[] track2, byte[] track3);

    public abstract int magread_all(byte[] track1, byte[] track2, byte[] track3, byte[] track123);

    public abstract int contact_reset(int type, byte[] atr);

    public abstract int contact_apdu(byte[] capdu, byte[] rapdu);

    public abstract int rfid_polling(int type, byte[] atr);

    public abstract int rfid_apdu(byte[] capdu, byte[] rapdu);

    public abstract int reject();

}
