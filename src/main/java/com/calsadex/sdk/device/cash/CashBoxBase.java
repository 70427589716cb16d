/*
 * Declares the cash base device, tagged TYPE_CASH_BASE, with only open and getStatus of its own.
 */
package com.calsadex.sdk.device.cash;

import com.calsadex.sdk.device.Device;

/**
 * Cash box base device operation abstract class
 */
public abstract class CashBoxBase extends Device {

	public CashBoxBase() {
		mType = TYPE_CASH_BASE;
	}

	public abstract int open();

	@Override
	public abstract int getStatus();

}
