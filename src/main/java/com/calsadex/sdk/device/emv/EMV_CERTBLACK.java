/*
 * Mutable holder exposing public fields rid, pki, csn and rsv, with no behaviour.
 */
package com.calsadex.sdk.device.emv;

public class EMV_CERTBLACK {
    public byte[] rid;
    public byte pki;
    public byte[] csn;
    public byte[] rsv;

}
