/*
 * Declares the LED calls and tags the device with TYPE_LED. Every call but getLedStatus takes
 * tMask, and setSetLedBlink adds on and off delays, a count and a flag.
 */
package com.calsadex.sdk.device.led;

import com.calsadex.sdk.device.Device;

/**
 * Led device operation abstract class
 */
public abstract class Led extends Device {

	public Led() {
		// LedImpl sets its own type after this, for example TYPE_LED_EX.
		mType = TYPE_LED;
	}

	public abstract int setLedSwitch(int tMask, int isOn);

	public abstract int setSetLedBlink(int tMask, int delayTurnOn, int delayTurnOff, int counts, int flag);

	public abstract int cancelLedBlink(int tMask);

	public abstract int getLedStatus();

}
