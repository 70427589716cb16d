// USB camera device service, as UsbCameraImpl calls it.
package com.calsadex.sdk.device.aidl;

import android.os.Bundle;
import android.view.Surface;
import com.calsadex.sdk.device.aidl.IUsbCameraListener;

interface IUsbCamera {
    int open(int inx, IUsbCameraListener listener);
    int close();
    int startPreview(in Surface surface);
    int stopPreview();
    int setConfig(in Bundle config);
}
