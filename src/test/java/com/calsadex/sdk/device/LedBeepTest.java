/*
 * Covers the LEDs and the beepers. A second LED of type 28 talks to its own FakeDevice, not the
 * one behind manager.getLed(). The beep method turns the device's int answer into a boolean. The
 * last test shows that an SDK object whose binder was missing when it was fetched looks the binder
 * up again on each use, instead of failing for good.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.beep.Beep;
import com.calsadex.sdk.device.led.Led;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

/** The LEDs (types 9 and 28) and the beepers (types 22, 32 and 33). */
public class LedBeepTest extends StandInTest {

	@Test
	public void ledsSwitchBlinkAndReportStatus() {
		Led led = manager.getLed();
		Led led28 = (Led) manager.getDeviceByType(28)[0];
		FakeDevice d = device(9);
		d.answer("set_led_switch", 1).answer("setSetLedBlink", 2).answer("cancelLedBlink", 3).answer("getLedStatus", 0x0F);

		// Each LED setter returns the device's answer and forwards the mask and values in the same
		// order.
		assertEquals(1, led.setLedSwitch(0x01, 1));
		assertArrayEquals(new Object[] {0x01, 1}, d.last("set_led_switch"));
		assertEquals(2, led.setSetLedBlink(0x02, 100, 200, 5, 1));
		assertArrayEquals(new Object[] {0x02, 100, 200, 5, 1}, d.last("setSetLedBlink"));
		assertEquals(3, led.cancelLedBlink(0x02));
		assertEquals(0x02, d.last("cancelLedBlink")[0]);
		assertEquals(0x0F, led.getLedStatus());

		device(28).answer("getLedStatus", 5);
		assertEquals(28, led28.getDeviceType());
		assertEquals(5, led28.getLedStatus());
		// The call on led28 reaches device(28) only; the single set_led_switch call counted on
		// device 9 shows the two LEDs do not share a peer.
		led28.setLedSwitch(0x04, 0);
		assertArrayEquals(new Object[] {0x04, 0}, device(28).last("set_led_switch"));
		assertEquals(1, d.calls("set_led_switch").size());
	}

	@Test
	public void beepersBeepAndReportAdapter() {
		for (int type : new int[] {22, 32, 33}) {
			Beep beep = (Beep) manager.getDeviceByType(type)[0];
			FakeDevice d = device(type);
			// The two answers are used in turn: 0 for the first beep, which gives true, then -1
			// for the second, which gives false.
			d.answer("beep", 0, -1).answer("get_adapter_status", -1);
			assertEquals(type, beep.getDeviceType());
			assertTrue(beep.beep(200));
			assertEquals(200, d.last("beep")[0]);
			assertFalse(beep.beep(200));
			assertEquals(2, d.calls("beep").size());
			assertEquals(-1, beep.getAdapterStatus());
		}
	}

	@Test
	public void failedCalls() {
		Led led = manager.getLed();
		Beep beep = (Beep) manager.getDeviceByType(22)[0];
		device(9).fail("set_led_switch", "setSetLedBlink", "cancelLedBlink", "getLedStatus");
		device(22).fail("beep", "get_adapter_status");
		assertEquals(-1, led.setLedSwitch(1, 1));
		assertEquals(-1, led.setSetLedBlink(1, 1, 1, 1, 1));
		assertEquals(-1, led.cancelLedBlink(1));
		assertEquals(-1, led.getLedStatus());
		assertFalse(beep.beep(100));
		assertEquals(-1, beep.getAdapterStatus());
	}

	@Test
	public void deviceThatCameLateIsFetchedOnUse() {
		// When the service hands out null binders, the SDK objects are still created, but every
		// call through them gives -1.
		server.service.on("getDeviceBinderByType", a -> null);
		Led led = manager.getLed();
		Beep beep = (Beep) manager.getDeviceByType(22)[0];
		Beep other = (Beep) manager.getDeviceByType(32)[0];
		assertEquals(-1, led.getLedStatus()); // still no binder
		assertEquals(-1, other.getAdapterStatus());
		// Once the lookup returns real binders, the same SDK objects start working, so the binder
		// is fetched at call time.
		server.service.on("getDeviceBinderByType", a -> device((Integer) a[0]).binder);
		device(9).answer("getLedStatus", 6);
		assertEquals(6, led.getLedStatus());
		assertTrue(beep.beep(100));
		assertEquals(1, device(22).calls("beep").size());
		device(32).answer("get_adapter_status", 3);
		assertEquals(3, other.getAdapterStatus());
	}
}
