// PIN entry results from the pin pad service to PinPadImpl.
package com.calsadex.sdk.device.aidl;

interface IOnPinpadResultListener {
    void onInputResult(int retCode, in byte[] pinBlock);
}
