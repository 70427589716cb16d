/*
 * Declares the barcode scanner's calls and tags the device with TYPE_BARCODE. scan can return
 * null, so a caller checks for that before reading the bytes.
 */
package com.calsadex.sdk.device.barcode;

import com.calsadex.sdk.device.Device;

/**
 * Barcode scanner device operation abstract class
 */
public abstract class Barcode extends Device {

	public Barcode() {
		mType = TYPE_BARCODE;
	}

	public abstract int open();

	@Override
	public abstract int close();

	@Override
	public abstract int getStatus();

	/**
	 * @param timeout scan time out
	 * @return the scanned data, or null on failure
	 */
	public abstract byte[] scan(int timeout);

	public abstract int cancle();

}
