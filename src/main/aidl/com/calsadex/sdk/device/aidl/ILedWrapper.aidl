// LED device service, as LedImpl calls it.
package com.calsadex.sdk.device.aidl;

interface ILedWrapper {
    int set_led_switch(int tMask, int isOn);
    int setSetLedBlink(int tMask, int delayTurnOn, int delayTurnOff, int counts, int flag);
    int cancelLedBlink(int tMask);
    int getLedStatus();
}
