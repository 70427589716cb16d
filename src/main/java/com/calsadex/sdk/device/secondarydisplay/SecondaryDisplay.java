/*
 * Declares the secondary display calls and tags the device with TYPE_DISPLAY. open takes a port
 * name and baud rate. display shows either a string, with font, alignment, bold and color, or a
 * bitmap at an offset.
 */
package com.calsadex.sdk.device.secondarydisplay;

import com.calsadex.sdk.device.Device;

/**
 * Secondary display device operation abstract class
 */
public abstract class SecondaryDisplay extends Device {

	public SecondaryDisplay() {
		mType = TYPE_DISPLAY;
	}

	/**
	 * @param port the port name
	 * @param bps  the baud rate
	 */
	public abstract int open(String port, int bps);

	@Override
	public abstract int close();

	public abstract int setBackgroundColor(int color);

	public abstract int display(String str, int font, int align, boolean isBold, int color);

	public abstract int display(byte[] bitmap, int offsetX, int offsetY);

	/**
	 * Same as display(bitmap, 0, 0).
	 */
	public abstract int display(byte[] bitmap);

	public abstract int beep();

	public abstract int resetDisplay();

}
