// Basic cash box device service, as CashBoxBaseImpl calls it.
package com.calsadex.sdk.device.aidl;

interface ICashBoxBaseWrapper {
    int open();
    int getStatus();
}
