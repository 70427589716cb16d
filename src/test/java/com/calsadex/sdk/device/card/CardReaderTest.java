/*
 * Drives the motorized card reader of device type 26 through its card movement, magnetic track,
 * contact chip and contactless chip calls. Each FakeDevice method is given a return value or a
 * handler. The tests then check that the reader passes the device's result back and forwards its
 * arguments. Buffers come back filled with the bytes the device wrote into them. A device call
 * that fails gives -1 for number results and an empty string for text results.
 */
package com.calsadex.sdk.device.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

/** The motorized card reader (type 26) on the stand-in device. */
public class CardReaderTest extends StandInTest {
	private static final byte[] APDU = {0, (byte) 0x84, 0, 0, 8};

	private CardReaer reader() {
		return (CardReaer) manager.getDeviceByType(26)[0];
	}

	/** The device writes 1, 2, 3, ... into the first byte of each buffer it is given. */
	private static Object tracks(Object[] args) {
		for (int i = 0; i < args.length; i++) {
			((byte[]) args[i])[0] = (byte) (i + 1);
		}
		return args.length;
	}

	@Test
	public void readerMovesCardsReadsTracksAndTalksToChips() {
		CardReaer r = reader();
		FakeDevice d = device(26).answer("open", 0).answer("get_version", "CR-1.2").answer("reset", "OK")
				.answer("entry", 2).answer("goto_positon", 3).answer("set_defpositon", 4).answer("have_card", 1)
				.fill("card_type", new byte[] {0x3B}).answer("card_type", 5).answer("reject", 6)
				.on("magread", CardReaderTest::tracks).on("magread_all", CardReaderTest::tracks);
		assertEquals(0, r.open());
		assertEquals("CR-1.2", r.get_version());
		assertEquals("OK", r.reset());
		assertEquals(2, r.entry(30));
		assertArrayEquals(new Object[] {30}, d.last("entry"));
		assertEquals(3, r.goto_positon(1));
		assertArrayEquals(new Object[] {1}, d.last("goto_positon"));
		assertEquals(4, r.set_defpositon(2));
		assertArrayEquals(new Object[] {2}, d.last("set_defpositon"));
		assertEquals(1, r.have_card());
		byte[] type = new byte[4];
		assertEquals(5, r.card_type(type));
		assertEquals(0x3B, type[0]);
		byte[][] t = new byte[4][8];
		// magread takes three track buffers and magread_all four; the handler returns the buffer
		// count, so 3 and 4 show every buffer reached the device.
		assertEquals(3, r.magread(t[0], t[1], t[2]));
		assertEquals(4, r.magread_all(t[0], t[1], t[2], t[3]));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, new byte[] {t[0][0], t[1][0], t[2][0], t[3][0]});
		d.fill("contact_reset", new byte[] {0x3B, 0x02}).answer("contact_reset", 2)
				.fill("contact_apdu", new byte[] {(byte) 0x90, 0}).answer("contact_apdu", 2)
				.fill("rfid_polling", new byte[] {0x3B, (byte) 0x8F}).answer("rfid_polling", 2)
				.fill("rfid_apdu", new byte[] {0x6A, (byte) 0x82}).answer("rfid_apdu", 2);
		byte[] atr = new byte[32];
		byte[] out = new byte[64];
		assertEquals(2, r.contact_reset(1, atr));
		assertEquals(1, d.last("contact_reset")[0]);
		assertEquals(2, atr[1]);
		assertEquals(2, r.contact_apdu(APDU, out));
		assertArrayEquals("0084000008".getBytes(), (byte[]) d.last("contact_apdu")[0]);
		assertEquals((byte) 0x90, out[0]);
		assertEquals(2, r.rfid_polling(0, atr));
		assertEquals((byte) 0x8F, atr[1]);
		assertEquals(2, r.rfid_apdu(APDU, out));
		assertArrayEquals("0084000008".getBytes(), (byte[]) d.last("rfid_apdu")[0]);
		assertEquals(0x6A, out[0]);
		assertEquals(6, r.reject());
		assertEquals(0, r.close());
		// close reaches the device once, so the reader makes no second close call of its own.
		assertEquals(1, d.calls("close").size());
	}

	@Test
	public void failedDeviceCallsGiveMinusOneOrEmptyText() {
		CardReaer r = reader();
		FakeDevice d = device(26);
		// Only the listed methods fail; the reader turns each failure into -1 or "" rather than
		// throwing.
		d.fail("open", "get_version", "reset", "entry", "contact_apdu", "rfid_apdu");
		assertEquals(-1, r.open());
		assertEquals("", r.get_version());
		assertEquals("", r.reset());
		assertEquals(-1, r.entry(30));
		assertEquals(-1, r.contact_apdu(APDU, new byte[8]));
		assertEquals(-1, r.rfid_apdu(APDU, new byte[8]));
	}
}
