/*
 * Declares the passbook printer calls and tags the device with TYPE_PASSBOOKPRINTER.
 * printInPosition prints a byte string at a page and row, while reset and rejectPaper take no
 * arguments. Every call returns an int.
 */
package com.calsadex.sdk.device.printer;

import com.calsadex.sdk.device.Device;

/**
 * Passbook printer device operation abstract class
 */
public abstract class PassBookPrinter extends Device {

	public PassBookPrinter() {
		mType = TYPE_PASSBOOKPRINTER;
	}

	public abstract int open();

	@Override
	public abstract int close();

	@Override
	public abstract int getStatus();

	public abstract int reset();

	public abstract int rejectPaper();

	/**
	 * @param timeOut how long to wait for the passbook
	 */
	public abstract int getPosition(int timeOut);

	/**
	 * @param nPage  page of the passbook
	 * @param nRow   row on that page
	 * @param ptrStr the bytes to print
	 */
	public abstract int printInPosition(int nPage, int nRow, byte[] ptrStr);

}
