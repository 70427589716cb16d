package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

/**
 * Magnetic stripe card reader device operation abstract class
 */
public abstract class MagneticStripeCardReader extends Device {

	public MagneticStripeCardReader() {
		// Type 1 identifies the built-in reader. An external reader sets 14 after this.
		mType = 1;
	}

	public abstract int open();

	@Override
	public abstract int close();

	@Override
	public abstract int getStatus();

	/**
	 * @param nTrackIndex track index, 0 to 2
	 * @return the track data, or null when there is none
	 */
	public abstract byte[] getTrackData(int nTrackIndex);

	public abstract int waitForCard(int nWaitMs);

	public abstract void setCheckLrc(int isCheckLrc);

	public abstract void cancle();

	/**
	 * The result is delivered to the listener on the main thread.
	 */
	public abstract void listenForCard(int nWaitMs, MagneticStripeCardListener listener);

}
