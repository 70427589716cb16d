// Beeper device service, as BeepImpl calls it.
package com.calsadex.sdk.device.aidl;

interface IBeepWrapper {
    int beep(int timeInMillis);
    int get_adapter_status();
}
