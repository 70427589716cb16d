/*
 * Writes a range of a byte array as hex digits, two per byte, in the case the caller picks.
 */
package com.calsadex.android.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Hex of b[start] up to, not including, b[end]: two digits per byte, with no separator. For
     * example, {0x4E, 0x2D, 0x56} with start 0 and end 2 gives "4e2d", or "4E2D" in upper case.
     *
     * @param upperCase true for upper-case digits, false for lower case
     */
    public static String toHexString(byte[] b, int start, int end, boolean upperCase) {
        // Sized for the exact output of two characters per byte.
        StringBuilder sb = new StringBuilder((end - start) * 2);
        for (int i = start; i < end; i++) {
            // A byte is sign-extended before the shift, so the mask is needed: 0x8A is -118, -118
            // >> 4 is -8, and -8 & 0x0F is 8.
            sb.append(Character.forDigit((b[i] >> 4) & 0x0F, 16));
            sb.append(Character.forDigit(b[i] & 0x0F, 16));
        }
        // forDigit gives lower-case letters.
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }
}
