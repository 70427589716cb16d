// Status callback for IContactlessCardReader.makePosToNfc and makePosToNfc2.
package com.calsadex.sdk.device.aidl;

interface IPosNfcListener {
    void onNotify(int status);
}
