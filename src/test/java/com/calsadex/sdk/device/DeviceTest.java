/*
 * Checks that Device prints error codes as lowercase hex with a 0x prefix, and that a subclass
 * with a type and integration type set prints as Device[name:number].
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;

import org.junit.Test;

/** A device's error code in hex and its name in toString. */
public class DeviceTest {

	@Test
	public void errorCodeInHexAndName() {
		// The code -101 is 0xffffff9b in 32-bit two's complement, so a negative code prints all
		// eight digits and no minus sign, while 242 prints as just 0xf2.
		assertEquals("0xffffff9b", Device.getErrorCodeInHex(-101));
		assertEquals("0xf2", Device.getErrorCodeInHex(Device.STATUS_CLOSED));
		Device device = new Device() {
			{
				mType = TYPE_CARDREADER;
				mIntegrationType = DEVICE_PLUGGABLE;
			}
		};
		assertEquals("Device[cardreader:1]", device.toString());
	}
}
