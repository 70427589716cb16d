/*
 * Declares a timed beep and an adapter check and tags the device with TYPE_BEEP. beep reports
 * success as a boolean, while getAdapterStatus reports 0 or -1.
 */
package com.calsadex.sdk.device.beep;

import com.calsadex.sdk.device.Device;

/**
 * Beep device operation abstract class
 */
public abstract class Beep extends Device {

	public Beep() {
		// BeepImpl sets its own type after this, for example TYPE_ANDROIDBEEP or TYPE_BEEP_EX.
		mType = TYPE_BEEP;
	}

	/**
	 * @param timeInMillis how long to beep
	 * @return true on success
	 */
	public abstract boolean beep(int timeInMillis);

	/**
	 * @return 0 when the connection is normal, -1 when it is not
	 */
	public abstract int getAdapterStatus();

}
