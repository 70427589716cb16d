/*
 * Declares the magnetic stripe reader's calls and tags the device with TYPE_MAGSTRIPECARDREADER. A
 * card is waited for in one of two ways: waitForCard returns an int, and listenForCard hands its
 * int result to a MagneticStripeCardListener. Track data then comes one track at a time by index,
 * as bytes or null.
 */
package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

/**
 * Magnetic stripe card reader device operation abstract class
 */
public abstract class MagneticStripeCardReader extends Device {

	public MagneticStripeCardReader() {
		// An external reader sets TYPE_EXTERNALCARDREADER after this.
		mType = TYPE_MAGSTRIPECARDREADER;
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
