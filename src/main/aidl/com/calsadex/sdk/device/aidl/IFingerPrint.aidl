// Fingerprint device service, as FingerPrintImpl calls it.
package com.calsadex.sdk.device.aidl;

import android.graphics.Bitmap;
import com.calsadex.sdk.device.aidl.IFingerPrintListener;

interface IFingerPrint {
    int open(int CommType, String CommPt, String KeyCode, IFingerPrintListener listener);
    int close();
    int getSensorType(out int[] sensorType);
    int enroll(int FPID, long timeout);
    int getNextID();
    int deleteFinger(int FPID);
    int deleteAllFinger();
    int getAllFingers();
    byte[] getSN();
    byte[] getImage(long timeout, int quality);
    Bitmap PTBitmapFromRaw(in byte[] imgData);
    byte[] getFingerTemplate(int timeout, int times, int quality, int mergeSID);
    int storeFinger(in byte[] template, int FPID);
    byte[] loadFinger(int FPID);
    int match(in byte[] template, in byte[] template2);
    int verify(int FPID, int timeout);
    int verifyAll(int timeout);
    byte[] getCapture(long timeout);
    String getCodeMessage(int retCode);
}
