/*
 * Turns byte arrays into upper-case hex text through StringUtil and parses such text back, two
 * digits per byte.
 */
package com.calsadex.android.util;

/**
 * Converts between bytes and hex text. Each byte is two hex digits, with no separator.
 */
public class HexDump {

    /**
     * Upper-case hex of the whole array. For example, {0x00, 0x8A} gives "008A".
     */
    public static String toHexString(byte[] array) {
        return StringUtil.toHexString(array, 0, array.length, true);
    }

    /**
     * The reverse of toHexString; digits may be of either case. The text must hold an even number
     * of hex digits: "FFfe" gives {0xFF, 0xFE}.
     */
    public static byte[] hexStringToByteArray(String text) {
        // One byte per pair of digits, so with an odd count of digits the last one is never read.
        byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            // The high digit fills the top four bits: 'F' and 'e' give 15 << 4 | 14, which is
            // 0xFE.
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }
}
