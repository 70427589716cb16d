/*
 * Receives the int result of a wait started by listenForCard.
 */
package com.calsadex.sdk.device.card;

/**
 * Callback for MagneticStripeCardReader.listenForCard.
 */
public interface MagneticStripeCardListener {
	public void onNotify(int result);
}
