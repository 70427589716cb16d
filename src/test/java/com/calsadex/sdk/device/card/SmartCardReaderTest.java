/*
 * Exercises the two-slot contact smart card reader of device type 3. Opening a slot keeps the
 * handle the device returns, and later calls for that slot pass the handle rather than the slot
 * index. The reader tracks which slots are open and whether each is powered. It chooses chip or
 * memory-card device calls from the card type, parses the power-on ATR, and delivers card events
 * to the app after idle(). Null buffers give -102, slots outside range -102, unopened slots -112
 * or -1, and none of these reach the device.
 */
package com.calsadex.sdk.device.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.IOnSmartCardReaderListener;
import com.calsadex.sdk.device.aidl.ISmartCardReaderListener;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact smart card reader (type 3) on the stand-in device. */
public class SmartCardReaderTest extends StandInTest {
	private static final int HANDLE = 7;
	private final List<String> got = new ArrayList<String>();

	/** The reader of two slots, with slot 0 opened under the device's handle 7. */
	private SmartCardReader opened() {
		device(3).answer("smartcardQueryMaxNumber", 2).answer("smartcardOpen", HANDLE);
		SmartCardReader r = manager.getSmartCardReader();
		assertEquals(0, r.open(0, (slot, event) -> got.add(slot + ":" + event)));
		return r;
	}

	@Test
	public void slotOpensReportsCardEventsAndCloses() throws Exception {
		SmartCardReader r = opened();
		FakeDevice d = device(3).answer("smartcardQueryPresence", 1).answer("waitForCard", 0);
		assertEquals(2, r.queryMaxSlotNumber());
		assertArrayEquals(new Object[] {0}, d.last("smartcardOpen"));
		// After a slot opens the status is STATUS_IDLE.
		assertEquals(Device.STATUS_IDLE, r.getStatus());
		// open registers a listener for card events through smartcardInit.
		ISmartCardReaderListener events = (ISmartCardReaderListener) d.last("smartcardInit")[0];
		events.smartCardNotify(0, 0);
		idle();
		// Of the three notifications, (0, 0) and (0, 1) reach the listener as 0:1 and 0:2, and (1,
		// 0) is not passed on.
		events.smartCardNotify(1, 0);
		events.smartCardNotify(0, 1);
		idle();
		assertEquals(Arrays.asList("0:1", "0:2"), got);
		assertArrayEquals(new int[] {0}, r.getOpenedSlotIndexes());
		// queryPresence forwards the raw slot number, while isCardReady sends the open slot's
		// handle.
		assertEquals(1, r.queryPresence(1));
		assertArrayEquals(new Object[] {1}, d.last("smartcardQueryPresence"));
		assertEquals(1, r.isCardReady(0));
		assertArrayEquals(new Object[] {HANDLE}, d.last("smartcardQueryPresence"));
		assertEquals(0, r.waitForCard(1, 3000));
		assertArrayEquals(new Object[] {1, 3000}, d.last("waitForCard"));
		assertEquals(0, r.listenerForCard(0, 5000, (slot, event, status) -> got.add(slot + ":" + event + ":" + status)));
		((IOnSmartCardReaderListener) d.last("listenerForCard")[2]).onNotify(0, 1, 0);
		assertEquals(2, got.size());
		idle();
		assertEquals("0:1:0", got.get(2));
		r.cancle(0);
		assertArrayEquals(new Object[] {HANDLE}, d.last("cancle"));
		// close with no slot closes each open handle, then calls smartcardTerminate and clears the
		// open slot list.
		assertEquals(0, r.close());
		assertArrayEquals(new Object[] {HANDLE}, d.last("smartcardClose"));
		assertEquals(1, d.calls("smartcardTerminate").size());
		assertEquals(0, r.getOpenedSlotIndexes().length);
		assertEquals(Device.STATUS_CLOSED, r.getStatus());
	}

	@Test
	public void powerOnGivesAtrThenTransmitsAndPowersOff() {
		SmartCardReader r = opened();
		byte[] atr = {0x3B, 0x02, 0x14, 0x50};
		FakeDevice d = device(3).fill("smartcardPowerOn", atr).answer("smartcardPowerOn", 4)
				.fill("smartcardTransmit", new byte[] {(byte) 0x90, 0}).answer("smartcardTransmit", 2)
				.answer("setSpecialApdu", 1);
		// The device's return value, 4, is the ATR length; those bytes are parsed, T0 0x02 giving
		// two historical bytes.
		assertEquals(4, r.powerOn(0, new byte[] {5, 0, 0, 0, 0, 0, 0, 0}));
		assertEquals(HANDLE, d.last("smartcardPowerOn")[0]);
		ATR a = r.getATR();
		assertArrayEquals(atr, a.buffer);
		assertArrayEquals(new byte[] {0x14, 0x50}, a.THistory);
		byte[] apdu = {0, (byte) 0x84, 0, 0, 8};
		byte[] resp = new byte[16];
		assertEquals(2, r.transmit(0, apdu, resp));
		assertArrayEquals(new Object[] {HANDLE, apdu, resp}, d.last("smartcardTransmit"));
		assertEquals((byte) 0x90, resp[0]);
		SmartCardSlotInfo info = new SmartCardSlotInfo();
		assertEquals(0, r.setSlotInfo(0, info));
		assertArrayEquals(new Object[] {HANDLE, info}, d.last("smartcardSetSlotInfo"));
		assertSame(info, r.getSlotInfo(0));
		assertEquals(1, r.setSpecialApdu(0));
		assertArrayEquals(new Object[] {HANDLE}, d.last("setSpecialApdu"));
		assertEquals(0, r.powerOff(0));
		assertArrayEquals(new Object[] {HANDLE}, d.last("smartcardPowerOff"));
		// After powerOff the slot counts as unpowered, so transmit gives -1 with no device call.
		assertEquals(-1, r.transmit(0, apdu, resp));
		assertEquals(1, d.calls("smartcardTransmit").size());
	}

	@Test
	public void memoryCardVerifyReadWriteAndLock() {
		SmartCardReader r = opened();
		byte[] atr = {(byte) 0xA2, 0x13, 0x10, (byte) 0x91};
		FakeDevice d = device(3).answer("smartcardGetCardType", 1).fill("smartcardConnect", atr)
				.answer("smartcardConnect", 4).fill("smartcardRead", new byte[] {1, 2, 3}).answer("smartcardRead", 3)
				.answer("smarcardWrite", 3);
		// Device card type 1 maps to CONTACT_CARD_TYPE_4442, and powerOn then uses
		// smartcardConnect instead of smartcardPowerOn.
		assertEquals(SmartCardReader.CONTACT_CARD_TYPE_4442, r.getCardType(0));
		assertEquals(4, r.powerOn(0, new byte[8]));
		assertEquals(0, d.calls("smartcardPowerOn").size());
		assertArrayEquals(atr, r.getATR().buffer);
		byte[] key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
		// KEY_TYPE_A is sent as 1; MemoryCardArea.MAIN is sent as area 0 and USER0 as area 4.
		assertEquals(0, r.verify(0, key, SmartCardReader.KEY_TYPE_A));
		assertArrayEquals(new Object[] {HANDLE, key, 1}, d.last("smartcardVerify"));
		byte[] data = new byte[8];
		assertEquals(3, r.read(0, SmartCardReader.MemoryCardArea.MAIN, 32, data));
		assertArrayEquals(new Object[] {HANDLE, 0, 32, data}, d.last("smartcardRead"));
		assertEquals(3, data[2]);
		byte[] w = {9, 8, 7};
		assertEquals(3, r.write(0, SmartCardReader.MemoryCardArea.USER0, 16, w));
		assertArrayEquals(new Object[] {HANDLE, 4, 16, w}, d.last("smarcardWrite"));
		// lock goes to the device's swallow and unlock to its reject, each with the handle.
		r.lock(0);
		r.unlock(0);
		assertArrayEquals(new Object[] {HANDLE}, d.last("swallow"));
		assertArrayEquals(new Object[] {HANDLE}, d.last("reject"));
		// For the memory card powerOff calls smartcardDisconnect.
		assertEquals(0, r.powerOff(0));
		assertArrayEquals(new Object[] {HANDLE}, d.last("smartcardDisconnect"));
	}

	@Test
	public void nullArgumentsAndUnopenedSlotsNeverReachTheDevice() {
		SmartCardReader r = opened();
		FakeDevice d = device(3);
		int before = d.calls.size();
		byte[] b = new byte[4];
		assertEquals(-102, r.transmit(0, null, b));
		assertEquals(-102, r.transmit(0, b, null));
		assertEquals(-102, r.powerOn(0, null));
		assertEquals(-102, r.setSlotInfo(0, null));
		assertEquals(-102, r.verify(0, null, 1));
		assertEquals(-102, r.read(0, 0, 0, null));
		assertEquals(-102, r.write(0, 0, 0, null));
		// Slot 1 was never opened; most slot calls give -112, while powerOn and close give -1 and
		// getCardType -102.
		assertEquals(-112, r.transmit(1, b, b));
		assertEquals(-112, r.setSlotInfo(1, new SmartCardSlotInfo()));
		assertEquals(-112, r.isCardReady(1));
		assertEquals(-112, r.setSpecialApdu(1));
		assertEquals(-1, r.powerOn(1, b));
		assertEquals(-102, r.getCardType(1));
		assertEquals(-1, r.close(1));
		assertEquals(before, d.calls.size());
	}

	@Test
	public void slotBoundsPowerRulesAndDeviceFailures() {
		SmartCardReader r = opened();
		FakeDevice d = device(3);
		// Slot 2 is outside the two-slot range, and a timeout of -2 is refused as well.
		assertEquals(-102, r.open(2, null));
		assertEquals(-102, r.waitForCard(2, 100));
		assertEquals(-102, r.waitForCard(0, -2));
		assertEquals(-102, r.listenerForCard(0, 100, null));
		// With a listener present, the bad slot is also reported to it as event -1 with status
		// -102.
		assertEquals(-102, r.listenerForCard(2, 100, (slot, event, status) -> got.add(slot + ":" + event + ":" + status)));
		assertEquals(Arrays.asList("2:-1:-102"), got);
		assertEquals(1, d.calls("smartcardOpen").size());
		assertEquals(0, d.calls("waitForCard").size() + d.calls("listenerForCard").size());
		// A failed open returns the device's code and leaves slot 1 out of the open list.
		d.answer("smartcardOpen", -3);
		assertEquals(-3, r.open(1, null));
		assertArrayEquals(new int[] {0}, r.getOpenedSlotIndexes());
		// transmit waits for power, which isCardReady also grants when it finds the card
		byte[] b = new byte[4];
		// Slot 0 was opened but not powered, so transmit stops with -1 before the device.
		assertEquals(-1, r.transmit(0, b, b));
		assertEquals(0, d.calls("smartcardTransmit").size());
		d.answer("smartcardQueryPresence", 1).answer("smartcardTransmit", 2);
		// isCardReady finding a card marks the slot powered, so transmit then reaches the device;
		// a failing device call gives -1.
		assertEquals(1, r.isCardReady(0));
		assertEquals(2, r.transmit(0, b, b));
		d.fail("smartcardTransmit");
		assertEquals(-1, r.transmit(0, b, b));
		// a failed power-on, one without ATR bytes and one with fewer than the ATR announces
		d.answer("smartcardPowerOn", -5);
		assertEquals(-5, r.powerOn(0, b));
		assertNull(r.getATR());
		d.answer("smartcardPowerOn", 0);
		assertEquals(0, r.powerOn(0, b));
		assertNull(r.getATR());
		// T0 0x9F announces TA1, TD1 and 15 historical bytes, but only 2 bytes came, so no ATR is
		// kept.
		d.fill("smartcardPowerOn", new byte[] {0x3B, (byte) 0x9F}).answer("smartcardPowerOn", 2);
		assertEquals(2, r.powerOn(0, new byte[8]));
		assertNull(r.getATR());
	}
}
