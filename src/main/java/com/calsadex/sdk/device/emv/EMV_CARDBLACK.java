/*
 * Mutable holder exposing public fields pan, psn and rsv, with no behaviour.
 */
package com.calsadex.sdk.device.emv;

public class EMV_CARDBLACK {
    public String pan;
    public byte psn;
    public byte[] rsv;

}
