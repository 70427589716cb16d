// Barcode device service, as BarcodeImpl and CameraScanImpl call it.
package com.calsadex.sdk.device.aidl;

import android.os.Bundle;
import com.calsadex.sdk.device.aidl.IBarcodeListener;
import com.calsadex.sdk.device.aidl.IBarcodeListenerV2;

interface IBarcode {
    int barcode_open();
    int barcode_close();
    int barcode_get_status();
    int barcode_scan(out byte[] data, int timeout);
    int barcode_cancle();
    void barcode_scan_by_type(in Bundle config, int timeout, IBarcodeListener listener);
    void barcode_cancle_by_type();
    void barcode_scan_v2(in Bundle config, int timeout, IBarcodeListenerV2 listener);
}
