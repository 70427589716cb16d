// Printer device service, as PrinterImpl calls it.
package com.calsadex.sdk.device.aidl;

import android.os.Bundle;
import com.calsadex.sdk.device.aidl.IPrinterListener;

interface IPrinter {
    void setSDKVersion(String version);
    int open();
    int close();
    int printData(in byte[] data);
    int queryStatus();
    int start(IPrinterListener listener);
    int setConfig2(in Bundle config);
    int addStr(in byte[] str, int fontSize, int isBoldFont);
    int addImg(in byte[] img);
    int addGoPaper(int value, int unit);
    int addCutPaper();
    int addBarCode(String barcode);
    int addQrCode(String qrCode);
    int clear();
}
