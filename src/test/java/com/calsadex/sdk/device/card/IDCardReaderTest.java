/*
 * Checks the ID card reader of device type 8 and the IDCardInfoNew parcel. The reader forwards the
 * port and baud rate to the device, and hands results to the app only after idle(). readCard runs
 * on its own thread and waits for a card. Afterwards getCardInfo fetches a 270-byte reply and
 * splits its text block into fields. Bad arguments give -102 with no device call. Short replies or
 * unknown codes give null, and device failures give -1 or null.
 */
package com.calsadex.sdk.device.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IIDCardListener;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ID card reader (type 8) on the stand-in device, and IDCardInfoNew. */
public class IDCardReaderTest extends StandInTest {
	private final List<Object> got = new ArrayList<Object>();

	private IDCardReader reader() {
		return (IDCardReader) manager.getDeviceByType(8)[0];
	}

	/**
	 * Left-justifies s with spaces to width n, matching the fixed field widths.
	 */
	private static String pad(String s, int n) {
		return String.format("%-" + n + "s", s);
	}

	/** The device's reply: a 14-byte head, then the text block in UCS-2, low byte first. */
	private static byte[] reply(String nation) {
		// The field widths are 15, 1, 2, 8, 35, 18, 15, 8, 8 and 18, 128 characters in all; at two
		// bytes each that is 256 bytes, plus the 14-byte head makes 270.
		String text = pad("ZHANG SAN", 15) + "1" + nation + "19900101" + pad("BEIJING", 35) + "110101199001011234"
				+ pad("POLICE", 15) + "20200101" + "20300101" + pad("", 18);
		return ByteBuffer.allocate(270).put(new byte[14]).put(text.getBytes(StandardCharsets.UTF_16LE)).array();
	}

	@Test
	public void openReadIdCardSecuritySnCancelAndClose() throws Exception {
		IDCardReader r = reader();
		IDCardInfoNew card = new IDCardInfoNew();
		FakeDevice d = device(8).answer("getCardInfo2", card).answer("getSecuritySN", "SN0042").answer("cancle", 1);
		byte[] port = "/dev/ttyS3".getBytes();
		assertEquals(0, r.open(port, 115200));
		assertArrayEquals(new Object[] {port, 115200}, d.last("open"));
		// The device gets the timeout first and the listener second; the status and card object
		// reach the app only after idle().
		r.readIdCard(5000, (status, info) -> got.add(Arrays.asList(status, info)));
		Object[] call = d.last("readIdCard");
		assertEquals(5000, call[0]);
		((IIDCardListener) call[1]).notify(0, card);
		assertTrue(got.isEmpty());
		idle();
		assertEquals(Arrays.asList(Arrays.asList(0, card)), got);
		assertSame(card, r.getCardInfoNew());
		assertEquals("SN0042", r.getSecuritySN());
		assertEquals(1, r.cancle());
		assertEquals(0, r.close());
		assertEquals(1, d.calls("close").size());
	}

	@Test
	public void readCardThenParsedCardInfo() throws Exception {
		IDCardReader r = reader();
		byte[] reply = reply("01");
		FakeDevice d = device(8).answer("waitForCard", 1).fill("getCardInfo", reply).answer("getCardInfo", 270);
		// readCard does not call back on the test thread, so the loop waits up to 500 rounds of 10
		// ms, running idle() each time.
		r.readCard(3000, got::add);
		for (int i = 0; got.isEmpty() && i < 500; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(Arrays.asList(1), got);
		assertArrayEquals(new Object[] {3000}, d.last("waitForCard"));
		IDCardReader.IDCardInfo info = r.getCardInfo();
		assertEquals(pad("ZHANG SAN", 15), info.name);
		// The sex code "1" and nation code "01" come back as the text these asserts expect, and
		// info.data keeps the whole raw reply.
		assertEquals("男", info.sex);
		assertEquals("汉", info.nation);
		assertEquals("19900101", info.brithDay);
		assertEquals(pad("BEIJING", 35), info.address);
		assertEquals("110101199001011234", info.idCardNo);
		assertEquals(pad("POLICE", 15), info.sina);
		assertEquals("20200101", info.startTime);
		assertEquals("20300101", info.endTime);
		assertArrayEquals(reply, info.data);
		byte[] raw = new byte[300];
		// The raw overload copies the reply into the caller's buffer and returns its length, 270.
		assertEquals(270, r.getCardInfo(raw));
		assertEquals(reply[20], raw[20]);
	}

	@Test
	public void badArgumentsShortRepliesAndDeviceFailures() {
		IDCardReader r = reader();
		FakeDevice d = device(8);
		// A null port, a negative baud rate or a null buffer gives -102 before any device call.
		assertEquals(-102, r.open(null, 9600));
		assertEquals(-102, r.open(new byte[1], -1));
		assertEquals(-102, r.getCardInfo(null));
		assertEquals(0, d.calls.size());
		assertNull(r.getCardInfo());
		// A 200-byte reply is shorter than the 270 bytes the layout needs, so the result is null.
		d.answer("getCardInfo", 200).fill("getCardInfo", reply("01"));
		assertNull(r.getCardInfo());
		// Nation code "0A" makes the parse give null even at full length.
		d.answer("getCardInfo", 270).fill("getCardInfo", reply("0A"));
		assertNull(r.getCardInfo());
		d.fail("open", "close", "getCardInfo", "getCardInfo2", "getSecuritySN");
		assertEquals(-1, r.open(new byte[1], 9600));
		assertEquals(-1, r.close());
		assertEquals(-1, r.getCardInfo(new byte[8]));
		assertNull(r.getCardInfoNew());
		assertNull(r.getSecuritySN());
	}

	@Test
	public void cardInfoNewParcelsWhole() throws Exception {
		IDCardInfoNew in = new IDCardInfoNew();
		List<Field> fields = new ArrayList<Field>();
		// Each public instance field gets a value of its own: its name as a String or bytes, or a
		// Bitmap whose width is its position in the list, so a field read back into another
		// field's slot would fail.
		for (Field f : IDCardInfoNew.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				fields.add(f);
				int n = fields.size();
				f.set(in, f.getType() == String.class ? f.getName() : f.getType() == byte[].class
						? f.getName().getBytes() : Bitmap.createBitmap(n, 1, Bitmap.Config.ARGB_8888));
			}
		}
		assertEquals(22, fields.size());
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		IDCardInfoNew out = IDCardInfoNew.CREATOR.createFromParcel(p);
		// Reading back must use up exactly the bytes written, so the write and read orders agree.
		assertEquals(p.dataSize(), p.dataPosition());
		for (Field f : fields) {
			Object a = f.get(in), b = f.get(out);
			if (a instanceof Bitmap) {
				assertEquals(f.getName(), ((Bitmap) a).getWidth(), ((Bitmap) b).getWidth());
			} else if (a instanceof byte[]) {
				assertArrayEquals(f.getName(), (byte[]) a, (byte[]) b);
			} else {
				assertEquals(a, b);
			}
		}
		p.recycle();
	}
}
