// Card reader device (motorised reader), as CardReaderImpl calls it.
package com.calsadex.sdk.device.aidl;

interface ICardReader {
    int open();
    int close();
    String get_version();
    String reset();
    int entry(int p_stMode);
    int goto_positon(int iPositon);
    int set_defpositon(int iPositon);
    int have_card();
    int card_type(out byte[] atr);
    int magread(out byte[] acct_info, out byte[] mag2, out byte[] mag3);
    int magread_all(out byte[] acct_info, out byte[] mag1, out byte[] mag2, out byte[] mag3);
    int contact_reset(int iMode, out byte[] ATR);
    int contact_apdu(in byte[] inapdu, out byte[] outapdu);
    int rfid_polling(int iType, out byte[] ATR);
    int rfid_apdu(in byte[] inapdu, out byte[] outapdu);
    int reject();
}
