// Camera scan result callback, implemented by CameraScanImpl.
package com.calsadex.sdk.device.aidl;

interface IBarcodeListener {
    void OnNotity(int retCode, in byte[] data);
}
