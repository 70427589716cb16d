// Key events from the pin pad service to PinPadImpl.open(OnSendKeyListerner).
package com.calsadex.sdk.device.aidl;

interface IOnPinpadKeyListener {
    void onSendKey(int key);
}
