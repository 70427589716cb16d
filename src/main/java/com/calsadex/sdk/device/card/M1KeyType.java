/*
 * Constants for M1 cards: key codes for KeyA and KeyB, plus parity and CRC option values.
 */
package com.calsadex.sdk.device.card;

public class M1KeyType {
    /**KeyA*/
    public static final int KEYTYPE_A  = 0x60;
    /**KeyB*/
    public static final int KEYTYPE_B  = 0x61;
    /**
     * These four values are single bits, 1, 2, 0x10 and 0x20, so no two of them overlap.
     */
    public static final int MF_OP_TX_PARITY=1;
    public static final int MF_OP_RX_PARITY=2;
    public static final int MF_OP_TX_CRC=0x10;
    public static final int MF_OP_RX_CRC=0x20;
}
