package com.calsadex.sdk.device.card;

import android.util.Log;

/**
 * Splits raw magnetic track bytes into fields. Each parser returns null when its input is missing
 * or does not fit the expected layout.
 */
public class MagStripeCardTrack {

    private static final String TAG = "SZZT-StripecardTrack";
    /**
     * Only the low five bits of a byte are compared when searching for track 1 markers.
     */
    private static final int MASK = 0x1F;
    public int trackIndex;
    public boolean bEffective;
    public Track1 track1;
    public Track2 track2;
    public Track2 track3;

    public static class Track1{
        public static final int FieldSeparator = '^'; //Field separator '^'

        public byte[] data1;
        public byte[] data2;
        public byte[] data3;
        @Override
        public String toString() {
            try {
                // If any of the three parts is null, the String constructor throws and the
                // fallback text is returned.
                String str = (new String(data1) +new String(data2) +new String(data3));
                Log.e(TAG, str);
                return str;
            } catch (Exception e) {
                return "Track Data Error";
            }
        }
    }
    public static class Track2{
        public static final int TRACK_LENGTH = 37;
        public static final int FieldSeparator = '='; //Field separator'='
        public static final int STX = ';';
        public String PAN; //Primary Account Number; Int 10:13~19.
        public String ExpireDate; // IYYMM
        public String ServiceCode; // Int-3
        public String extenedData; //No predefined length

        public boolean isICCard() {
            // ServiceCode must be set. parseTrack2 always sets it on any Track2 it returns.
            return ServiceCode.startsWith("6")||ServiceCode.startsWith("2");
        }

        @Override
        public String toString() {
            try {
                return "PAN:" + PAN + " Expire:" + ExpireDate +
                        " Service:" + ServiceCode + " " + "extended:" + extenedData;
            } catch (Exception e) {
                return "Track Data Error";
            }
        }
    }
    public static class Track3 {
        public static final int FieldSeparator = '='; //Field separator'='

        String formatCode; //"01" 1 Binary format, unencrypted
    /*The data that defines the format of the data content*/
        //"02" 2 Not used
        //"03" 3~n ISO data content format see definition later
        //"04" 3~n ISO+LRC data content format see definition later
        //"05" 3~n Local (encrypted data format) see definition later
        //"06" 3
        //"07" 3~n User defined data format
        String PAN; //Primary Account Number; Int 10:13~19
        String countryCode; //ISO 3166 3 China 156
        String currencyCode; //ISO 4217 3 RMB 156
        String periodLength; //INT_1 user defined vIP and Plus
        String peroidAuthMount; //period amount BCD_6
        String balance;
        String beginDate; //IYYMM
        String expireDate; // IYYMM
        String serielNumber; //(One digits)
        String controlParam; //INT_2
        String PINParam; //INT_1
        String passwordRetryCount; //INT_1 VIP Plus
        String TAandSR; //INT-8 VIP Plus, Second track equivalent data
        String SAN_1_TAandSR; //INT-19 VIP plus
        String SAN_2_TAandSR; //INT-19 VIP Plus
        String TransferFlag; // Plus
        String SAN_1; // INT-19
        String SAN_2; // INT-19
        String encryptionVerificationNUmber; // BCD-4
        String index; // Plus,7 digits, balance + index +secret NO.
        String secretNumber; //Plus 6 digits
        String extendData;

    }

    public MagStripeCardTrack(byte[] track1,byte[] track2,byte[] track3){
        this.track1 = parseTrack1(track1);
        this.track2 = parseTrack2(track2);
        this.track3 = parseTrack2(track3);
        Log.e(TAG, "track1 data " + this.track1);
        Log.e(TAG, "track2 data " + this.track2);
        Log.e(TAG, "track3 data " + this.track3);
    }

    /**
     * Returns false when track 2 was absent or could not be parsed.
     */
    public boolean isICCard() {
        return null != track2 ? track2.isICCard() : false;
    }

    public Track2 parseTrack2(byte[] data){

        int position = 0;
        if(data == null){
            return null;
        }
        // Input shorter than 37 bytes is rejected. Longer input is accepted, but only its first 37
        // bytes are used.
        if(data.length < Track2.TRACK_LENGTH){
           return null;
        }
        Track2 track2 = new Track2();
        // If no '=' is found, position stays 0. PAN is then empty, and the expiry date starts at
        // byte 1.
        for(int i = 0; i < data.length; i++){
            if(data[i] == Track2.FieldSeparator){
                position = i;
                break;
            }
        }
        // The separator, the 4-character expiry date and the 3-character service code must fit
        // within 37 bytes. For example, '=' at index 16 gives 24, so extended data is bytes 24 to
        // 36 (13 bytes); '=' at index 29 gives exactly 37 and empty extended data.
        if(position + 1 + 4 + 3 > Track2.TRACK_LENGTH){
            return null;
        }
        track2.PAN = new String(data,0,position++);
        track2.ExpireDate = new String(data,position,4);
        position += 4;
        track2.ServiceCode  = new String(data,position,3);
        position += 3;
        track2.extenedData  = new String(data,position,Track2.TRACK_LENGTH - position);
        return track2;
    }

    /**
     * Finds the start marker, skips it and the byte after it, then reads three fields. The first
     * two end at separator bytes and the last at the end marker.
     */
    public Track1 parseTrack1(byte[] data){
        int position = 0;
        int start = 0;
        int end = 0;
        int endSentinel = 0;
        if(data == null || data.length == 0){
            return null;
        }

        int length = data.length;
        // If no byte matches, start stays 0 and parsing goes on as though byte 0 were the marker.
        for(int i = 0; i < length; i ++){
            if((data[i] & MASK) == 5){
                start = i;
                break;
            }
        }
        // A start marker in the last byte leaves nothing to parse.
        if(start == data.length - 1){
            return null;
        }
        Track1 track1 = new Track1();
        position = start + 1 + 1;
        // If no separator is found, end stays 0. The length passed to copyField is then negative,
        // and parsing stops with null.
        for (int i = position; i < length; i ++){
            if(data[i] == Track1.FieldSeparator){
                end = i;
                break;
            }
        }
        track1.data1 = copyField(data, position, end);
        if(track1.data1 == null){
            return null;
        }
        position = end + 1;
        for (int i = position; i < length; i ++){
            if(data[i] == Track1.FieldSeparator){
                end = i;
                break;
            }
        }

        track1.data2 = copyField(data, position, end);
        if(track1.data2 == null){
            return null;
        }
        position = end + 1;
        for (int i = position; i < length; i ++){
            if((data[i] & MASK) == 31){
                endSentinel = i;
                break;
            }
        }

        track1.data3 = copyField(data, position, endSentinel);
        if(track1.data3 == null){
            return null;
        }
        return track1;
    }

    /**
     * Copies the field from position up to end, which is excluded. Returns null instead of
     * throwing when end lies before position. For example, position 2 and end 5 give bytes 2 to 4.
     */
    private static byte[] copyField(byte[] data, int position, int end){
        int len = end - position;
        if(len < 0){
            return null;
        }
        byte[] field = new byte[len];
        System.arraycopy(data,position,field,0,len);
        return field;
    }
}
