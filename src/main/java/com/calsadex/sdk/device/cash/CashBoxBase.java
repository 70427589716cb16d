package com.calsadex.sdk.device.cash;

import com.calsadex.sdk.device.Device;

/**
 * Cash box base device operation abstract class
 */
public abstract class CashBoxBase extends Device {

	public CashBoxBase() {
		// Type 19 identifies the cash box base. The cash box uses 16.
		mType = 19;
	}

	public abstract int open();

	@Override
	public abstract int getStatus();

}
