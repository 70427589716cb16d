// Fingerprint progress callback, implemented by FingerPrintImpl.
package com.calsadex.sdk.device.aidl;

interface IFingerPrintListener {
    void OnFingerPrintCallback(int dwGuiState, int byProgress, String msg);
}
