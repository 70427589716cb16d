// Pin pad device service, as PinPadImpl calls it.
package com.calsadex.sdk.device.aidl;

import android.os.Bundle;
import com.calsadex.sdk.device.aidl.IOnPinpadKeyListener;
import com.calsadex.sdk.device.aidl.IOnPinpadResultListener;

interface IPinPad {
    int pinpadGetSerialNo(out byte[] serialNo);
    int open();
    int close();
    int pinpadOpen(IOnPinpadKeyListener listener);
    int pinpadDownloadWKey(int keyType, int keyEncId, int keyIndex, in byte[] key, in byte[] checkValue, int mode);
    int pinpadDownloadMKey(int keyId, int type, in byte[] key, in byte[] checkValue, int mode);
    int pinpadEncryptOrDecrypt(int keyId, int flag, int mode, in byte[] iv, in byte[] inData, out byte[] outData);
    int pinpadMacCalculate(int keyIndex, in byte[] iv, in byte[] inData, int desKeyType, out byte[] mac, int mode);
    int pinpadShowText(int mode, in byte[] text, int hideContent);
    void pinpadGetPin(int length, in byte[] cardNumber, int flag, int timeoutMs, int alg, int pinMode, IOnPinpadResultListener listener);
    int pinpadConfirmInput();
    int pinpadGetOfflinePin(int length, int timeoutMs, int beepOn, IOnPinpadResultListener listener);
    int isKeyExistBymode(int keyType, int keyIndex, int userMode);
    int setPinLimit(in byte[] pinLimit);
    int pinpadCancleInput();
    int pinpadDownloadPTK(int keyIndex, in byte[] newKey, in byte[] kcv, int keyEntryMode);
    int pinpadGetKCV(int keyType, int keyIndex, out byte[] kcv, int userMode);
    int pinpadGetKFirst8Bytes(int keyType, int keyIndex, out byte[] value);
    int pinpadSetPinStyle(in Bundle style);
    int pinpadDeleteMainKey(int ptkId, int desKeyType);
    int pinpadFormatKey();
    int pinpadGetEncOfflinePin(String randomNum, String cardPublicKeyModule, int timeout, int beepOn, IOnPinpadResultListener listener);
    int pinpadCheckPlainOfflinePin(int timeoutMs, int beepOn, IOnPinpadResultListener listener);
    int pinpadSpecialPin(int length, in byte[] cardNumber, int flag, int timeoutMs, int alg, IOnPinpadResultListener listener);
    int pinpadDownloadKey(int keyIndex, int keyEncryptMode, int keyType, in byte[] newKey, in byte[] kcv, int keyEntryMode);
    int pinpadDeleteKey(int keyType, int encKeyId, int encKeyType);
    int pinpadSetSpecialMode(int flag, in byte[] params);
}
