// Secondary display device service, as SecondaryDisplayImpl calls it.
package com.calsadex.sdk.device.aidl;

interface IDisplayWrapper {
    int open(in byte[] port, int bps);
    int close();
    int setBackgroundColor(int color);
    int showText(in byte[] data, int font, int align, boolean isBold, int color);
    int showImage(in byte[] bitmap, int offsetX, int offsetY);
    int beep();
    int reset();
}
