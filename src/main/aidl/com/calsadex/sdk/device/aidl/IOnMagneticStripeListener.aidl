// Result callback for listenForCard on IMagneticStripeCardReader and IExternalCardReader.
package com.calsadex.sdk.device.aidl;

interface IOnMagneticStripeListener {
    void onNotify(int result);
}
