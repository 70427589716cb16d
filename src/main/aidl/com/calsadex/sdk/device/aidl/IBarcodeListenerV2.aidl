// Camera scan result callback with a Bundle, implemented by CameraScanImpl.
package com.calsadex.sdk.device.aidl;

import android.os.Bundle;

interface IBarcodeListenerV2 {
    void OnNotity(int retCode, in Bundle bundle);
}
