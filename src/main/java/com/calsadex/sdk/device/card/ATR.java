/*
 * Holds an answer-to-reset byte string and parses it into ISO/IEC 7816-3 interface fields. The
 * byte-array constructor parses at once. parseATR reads TS, and for TS 0x3B or 0x3F parse7816
 * walks T0 and each TDi to find which TAi..TDi bytes follow, then copies the historical bytes and
 * check byte. getCardType and toString read the results, and mbATRParsed stops a second parse.
 */
package com.calsadex.sdk.device.card;

public class ATR {
    /**
     * Bit set built by parseCardType from TA3, so it can combine the A, B and C values, e.g. 17
     * for A plus B.
     */
    private int mCardType = 0;
    public final static int CARD_TYPE_UNKNOWN = 0;
    public final static int CARD_TYPE_A = 1;
    public final static int CARD_TYPE_B = 16;
    public final static int CARD_TYPE_C = 256;

    public static int ATR_BUFFER_LENGTH = 64;

    public int nLength;
    public byte[] buffer;
    public byte TS;//Start of Card Response--initial character
    public byte T0;//Format Character  Th is History Bytes
    public byte TA1;
    public byte TB1;
    public byte TC1;
    public byte TD1;
    public byte TA2;
    public byte TB2;
    public byte TC2;
    public byte TD2;
    public byte TA3;
    public byte TB3;
    public byte TC3;
    public byte TD3;
    public byte TA4;
    public byte TB4;
    public byte TC4;
    public byte TD4;

    public byte[] THistory;
    public byte TCK;

    private boolean mbHasTCK = true;
    private boolean mbATRParsed;

    public ATR() {
        buffer = new byte[ATR_BUFFER_LENGTH];
        nLength = 0;
    }

    /**
     * Keeps the caller's array rather than a copy; a null array throws NullPointerException here,
     * and an empty one throws in parseATR.
     */
    public ATR(byte[] receivedATR) {
        nLength = receivedATR.length;
        buffer = receivedATR;
        parseATR();
    }

    public void parseATR() {
        if(mbATRParsed){
            return ;
        }
        TS=buffer[0];

        // Only 0x3B (direct convention) and 0x3F (inverse convention) are parsed; for any other
        // first byte mbATRParsed stays false, so getCardType tries again on each call and returns
        // 0.
        switch (TS){
            case 59:
            case 63:
                parse7816();
                this.mbATRParsed = true;
                break;
            case 7:
                break;
            case 13:
                break;
            default:
                break;
        }
    }

    private void parseHistoricalBytes(){

    }

    private void parse7816() {

        T0=buffer[1];

        int nCurrentParsedLength = 2;
       // The low nibble of T0 is the historical byte count K; its high nibble flags which of
       // TA1..TD1 follow, read through checkABCDExist.
       int nHistoricalCharacter =T0&0x0F;

       if(nHistoricalCharacter!=0) {
           THistory = new byte[nHistoricalCharacter];
       }
       boolean [] hasTABCD = new boolean[4];
        checkABCDExist(hasTABCD,T0);


       // Each flag is cleared after its byte is read, so if no TDi sets new flags, every later
       // group is skipped. Example: 3B 8F 80 01 has T0 0x8F, so only TD1 (0x80) is read; TD1 flags
       // only TD2 (0x01), which flags nothing, leaving nCurrentParsedLength at 4.
       if(hasTABCD[0]){
           TA1 = buffer[nCurrentParsedLength++];
           hasTABCD[0] = false;
       }
        if(hasTABCD[1]){
            TB1 = buffer[nCurrentParsedLength++];
            hasTABCD[1] = false;
        }
        if(hasTABCD[2]){
            TC1 = buffer[nCurrentParsedLength++];
            hasTABCD[2] = false;
        }
        if(hasTABCD[3]){
            TD1 = buffer[nCurrentParsedLength++];
            hasTABCD[3] = false;
            checkABCDExist(hasTABCD, TD1);
        }
        if(hasTABCD[0]){
            TA2 = buffer[nCurrentParsedLength++];
            hasTABCD[0] = false;
        }
        if(hasTABCD[1]){
            TB2 = buffer[nCurrentParsedLength++];
            hasTABCD[1] = false;
        }
        if(hasTABCD[2]){
            TC2 = buffer[nCurrentParsedLength++];
            hasTABCD[2] = false;
        }
        if(hasTABCD[3]){
            TD2 = buffer[nCurrentParsedLength++];
            hasTABCD[3] = false;
            checkABCDExist(hasTABCD, TD2);
        }
        if(hasTABCD[0]){
            TA3 = buffer[nCurrentParsedLength++];
            parseCardType();
            hasTABCD[0] = false;
        }
        if(hasTABCD[1]){
            TB3 = buffer[nCurrentParsedLength++];
            hasTABCD[1] = false;
        }
        if(hasTABCD[2]){
            TC3 = buffer[nCurrentParsedLength++];
            hasTABCD[2] = false;
        }
        if(hasTABCD[3]){
            TD3 = buffer[nCurrentParsedLength++];
            hasTABCD[3] = false;
            checkABCDExist(hasTABCD, TD3);
        }
        if(hasTABCD[0]){
            TA4 = buffer[nCurrentParsedLength++];
            hasTABCD[0] = false;
        }
        if(hasTABCD[1]){
            TB4 = buffer[nCurrentParsedLength++];
            hasTABCD[1] = false;
        }
        if(hasTABCD[2]){
            TC4 = buffer[nCurrentParsedLength++];
            hasTABCD[2] = false;
        }
        if(hasTABCD[3]){
            TD4 = buffer[nCurrentParsedLength++];
            hasTABCD[3] = false;
        }
        // TCK is present only when some TDi indicates a protocol other than T=0 (ISO/IEC 7816-3).
        mbHasTCK = ((TD1 | TD2 | TD3 | TD4) & 0x0F) != 0;
        // In the example above, with 15 historical bytes and TCK, 20 bytes total: TD2's low nibble
        // 1 puts TCK at index 19 and historical bytes at indexes 4 to 18.
        int nLastIndex= this.nLength -1;
        if(mbHasTCK){
            TCK = buffer[nLength-1];
            nLastIndex = this.nLength -2;
        }

        if(THistory != null && THistory.length!=0) {
            // Copies at most K bytes and stops before TCK; if fewer bytes remain, the rest of
            // THistory stays zero.
            for (int i = nCurrentParsedLength; i <= nLastIndex; ++i) {
                if (i-nCurrentParsedLength < THistory.length) {
                    THistory[i - nCurrentParsedLength] = buffer[i];
                }
            }
            parseHistoricalBytes();
        }
    }

    /**
     * Resets all four flags first, then maps TD's high nibble: 0x10 to index 0 (TA), 0x20 to 1
     * (TB), 0x40 to 2 (TC), 0x80 to 3 (TD).
     */
    private void checkABCDExist(boolean[] hasTABCD, byte TD) {
        for(int i=0;i<hasTABCD.length;++i){
            hasTABCD[i] = false;
        }
        if((TD & 0x80) ==0x80){
            hasTABCD[3] = true;
        }
        if((TD & 0x40) == 0x40){
            hasTABCD[2] = true;
        }
        if((TD & 0x20) == 0x20){
            hasTABCD[1] = true;
        }
        if((TD & 0x10) == 0x10)
        {
            hasTABCD[0] = true;
        }
    }

    /**
     * TA3 bit 0x01 adds 1, 0x02 adds 16 and 0x04 adds 256; for TA3 0x05 the result is 257.
     */
    private void parseCardType(){
        if((this.TA3 &0x01) ==0x01){
            this.mCardType |= CARD_TYPE_A;
        }
        if((this.TA3 &0x02) ==0x02){
            this.mCardType |= CARD_TYPE_B;
        }
        if((this.TA3 &0x04) ==0x04){
            this.mCardType |= CARD_TYPE_C;
        }
    }

    /**
     * Drops the buffer reference; toString then prints no raw bytes, and parseATR throws
     * NullPointerException unless parsing already succeeded.
     */
    public void destroy() {
        buffer = null;
        nLength = 0;
    }

    public int getCardType(){
        if(!this.mbATRParsed){
            parseATR();
        }

        return this.mCardType;
    }

    @Override
    public  String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("0x");
        for(int i=0;i<nLength;++i) {
            sb.append(String.format("%02X ", buffer[i]));
        }

        // An unparsed ATR shows only the raw bytes after one 0x prefix.
        if(!this.mbATRParsed){
            return sb.toString();
        }
        sb.append("\n");
        sb.append("parsed ATR:");
        sb.append("TS="+String.format("0x%02X ",TS));
        sb.append(" T0="+String.format("0x%02X ",T0));
        sb.append(" cardType="+this.mCardType);
        if(THistory!=null){
            sb.append(" History:0x");
            for(int i=0;i<THistory.length;++i) {
                sb.append(String.format("%02X ", THistory[i]));
            }
        }
        if(this.mbHasTCK){
            sb.append(" TCK="+String.format("0x%02X ",TCK));
        }

        return sb.toString();
    }
}
