/*
 * Covers the contactless reader of device type 0 and the separate reader of type 29. Calls are
 * forwarded to a FakeDevice, and the listeners the reader hands over are driven by hand. Card data
 * pushed through the open listener is parsed into CardInfo, which waitForCard and close clear.
 * Listener results reach the app only when idle() runs. A null buffer or key gives -102 with no
 * device call. makeNFC chains open, a card search, card type check, Mifare key verify, three block
 * writes, detach and close, and reports its outcome code to the app callback.
 */
package com.calsadex.sdk.device.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IContactlessCardReaderListener;
import com.calsadex.sdk.device.aidl.IONContactlessCardReaderLisener;
import com.calsadex.sdk.device.aidl.IPosNfcListener;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contactless card reader (types 0 and 29) on the stand-in device. */
public class ContactlessCardReaderTest extends StandInTest {
	/**
	 * Notify data as CardInfo reads it: SAK 0x08, ATQA bytes 0x04 and 0x00, then a four-byte UID.
	 */
	private static final byte[] CARD = {0x08, 0x04, 0x00, 0x11, 0x22, 0x33, 0x44};
	/**
	 * Codes delivered to the app callbacks, in the order they arrived.
	 */
	private final List<Integer> got = new ArrayList<Integer>();
	/**
	 * Copies of each block written by makeNFC, taken inside the writeMifare handler.
	 */
	private final List<byte[]> blocks = new ArrayList<byte[]>();

	private ContactlessCardReader reader() {
		return manager.getContactlessCardReader();
	}

	/** The card listener that the reader handed the device with its last open. */
	private IContactlessCardReaderListener cardListener() {
		return (IContactlessCardReaderListener) device(0).last("open")[0];
	}

	/**
	 * Listeners are passed as the last argument, so this works whatever the method's argument
	 * count.
	 */
	private static IONContactlessCardReaderLisener lastListener(FakeDevice d, String method) {
		Object[] args = d.last(method);
		return (IONContactlessCardReaderLisener) args[args.length - 1];
	}

	/** Null arguments gave -102 without a further device call. */
	private static void calledOnce(FakeDevice d, String... methods) {
		for (String m : methods) {
			assertEquals(m, 1, d.calls(m).size());
		}
	}

	@Test
	public void openWaitListenCardInfoAndClose() throws Exception {
		ContactlessCardReader r = reader();
		FakeDevice d = device(0).answer("open", 0).answer("waitForCard", 0).answer("status", 3)
				.answer("getCardtype", 2).answer("getUid", 4).fill("getUid", new byte[] {0x11, 0x22, 0x33, 0x44, 9})
				.answer("getAts", 2).fill("getAts", new byte[] {0x05, 0x78, 9}).answer("close", 0);
		assertEquals(0, r.open());
		assertEquals(0, r.waitForCard(500));
		// waitForCard forwards the timeout after two fixed leading arguments, 0 and 1.
		assertArrayEquals(new Object[] {0, 1, 500}, d.last("waitForCard"));
		cardListener().contactlessCardNotify(0, CARD);
		ContactlessCardReader.CardInfo info = r.getCardInfo();
		assertEquals(0x08, info.SAK);
		assertEquals(0x04, info.ATQA0);
		assertEquals(0x00, info.ATQA1);
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44}, info.uid);
		assertEquals(2, r.getCardType());
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44}, r.getUid());
		assertArrayEquals(new byte[] {0x05, 0x78}, r.getAts());
		assertEquals(3, r.getStatus());

		r.listenForCard(3000, (status, errorCode) -> got.add(status * 100 + errorCode));
		// listenForCard sends the same two leading values as waitForCard, 0 and 1, then the
		// timeout; the listener follows them.
		assertArrayEquals(new Object[] {0, 1, 3000}, Arrays.copyOf(d.last("listenForCard"), 3));
		// The app callback is not run on the binder call; it is posted and runs only after idle(),
		// which encodes (1, 7) as 1 × 100 + 7 = 107.
		lastListener(d, "listenForCard").onNitify(1, 7);
		assertTrue(got.isEmpty());
		idle();
		assertEquals(Arrays.asList(107), got);

		assertEquals(0, r.close());
		assertEquals(1, d.calls("close").size());

		// The type-29 reader talks to its own device, so opening it leaves the type-0 open count
		// at 1.
		ContactlessCardReader r29 = (ContactlessCardReader) manager.getDeviceByType(29)[0];
		device(29).answer("open", 5);
		assertEquals(29, r29.getDeviceType());
		assertEquals(5, r29.open());
		assertEquals(1, d.calls("open").size());
	}

	@Test
	public void cardInfoFollowsOpenWaitAndClose() throws Exception {
		ContactlessCardReader r = reader();
		r.open();
		cardListener().contactlessCardNotify(0, CARD);
		// A three-byte notification is too short for SAK, ATQA and UID, and the card info from the
		// previous notification stays.
		cardListener().contactlessCardNotify(0, new byte[] {1, 2, 3});
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44}, r.getCardInfo().uid);
		// waitForCard discards the current card info; a notification after close is also dropped,
		// and a fresh open starts empty.
		r.waitForCard(100);
		assertNull(r.getCardInfo());
		cardListener().contactlessCardNotify(0, CARD);
		r.close();
		assertNull(r.getCardInfo());
		r.open();
		assertNull(r.getCardInfo());
		cardListener().contactlessCardNotify(0, CARD);
		assertEquals(0x08, r.getCardInfo().SAK);
	}

	@Test
	public void powerOnAtrTransmitPowerOff() {
		ContactlessCardReader r = reader();
		byte[] atr = {0x3B, (byte) 0x8A, (byte) 0x80, 0x01, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x61};
		FakeDevice d = device(0).answer("attachTarget", atr.length).fill("attachTarget", atr)
				.answer("transmit", 2).fill("transmit", new byte[] {(byte) 0x90, 0x00})
				.answer("transmit2", 2).fill("transmit2", new byte[] {0x6A, (byte) 0x82});
		// getATR stays null until a power-on succeeds.
		assertNull(r.getATR());
		byte[] buf = new byte[64];
		// T0 0x8A announces TD1 and 10 historical bytes, TD1 0x80 announces TD2, and TD2 0x01
		// names protocol 1, so the ATR ends with TCK 0x61.
		assertEquals(atr.length, r.powerOn(buf));
		ATR parsed = r.getATR();
		assertEquals(atr.length, parsed.nLength);
		assertEquals(0x3B, parsed.TS);
		assertEquals((byte) 0x80, parsed.TD1);
		assertEquals(0x01, parsed.TD2);
		assertArrayEquals(Arrays.copyOfRange(atr, 4, 14), parsed.THistory);
		assertEquals(0x61, parsed.TCK);
		// A failed power-on returns the device's code and keeps the ATR parsed before.
		d.answer("attachTarget", -3);
		assertEquals(-3, r.powerOn(new byte[64]));
		assertSame(parsed, r.getATR());

		byte[] apdu = {0x00, (byte) 0xA4, 0x04, 0x00};
		byte[] resp = new byte[256];
		assertEquals(2, r.transmit(apdu, resp));
		// The APDU array is handed to the device as the same object.
		assertSame(apdu, d.last("transmit")[0]);
		assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, Arrays.copyOf(resp, 2));
		// The overload with a leading int goes to transmit2 and passes that value first.
		assertEquals(2, r.transmit(1, apdu, resp));
		assertArrayEquals(new Object[] {1, apdu}, Arrays.copyOf(d.last("transmit2"), 2));
		assertArrayEquals(new byte[] {0x6A, (byte) 0x82}, Arrays.copyOf(resp, 2));
		assertEquals(-102, r.transmit(null, resp));
		assertEquals(-102, r.transmit(1, apdu, null));
		calledOnce(d, "transmit", "transmit2");

		assertEquals(0, r.powerOff());
		assertEquals(1, d.calls("detachTarget").size());
		// When searchTargetEnd gives -4, powerOff returns it and skips detachTarget, so the count
		// stays at 1.
		d.answer("searchTargetEnd", -4);
		assertEquals(-4, r.powerOff());
		assertEquals(1, d.calls("detachTarget").size());
	}

	@Test
	public void mifareClassic() {
		ContactlessCardReader r = reader();
		byte[] key = {-1, -1, -1, -1, -1, -1};
		byte[] block = new byte[16];
		Arrays.fill(block, (byte) 0x5A);
		// mifareFree's handler writes into argument 3, the receive buffer, and argument 4, the
		// length byte.
		FakeDevice d = device(0).answer("readMifare", 16).fill("readMifare", block).on("mifareFree", a -> {
					((byte[]) a[3])[0] = 0x42;
					((byte[]) a[4])[0] = 1;
					return 3;
				});
		assertEquals(0, r.verifyPinMifare(3, 0x60, key));
		assertArrayEquals(new Object[] {3, 0x60, key}, d.last("verifyPinMifare"));
		byte[] out = new byte[16];
		assertEquals(16, r.readMifare(3, 1, out));
		assertArrayEquals(block, out);
		assertEquals(0, r.writeMifare(3, 2, block));
		assertArrayEquals(new Object[] {3, 2, block}, d.last("writeMifare"));
		// The first argument of mifareOpValue is forwarded unchanged as the device's first
		// argument.
		assertEquals(0, r.mifareOpValue(1, 3, 2, new byte[] {1, 0, 0, 0}));
		assertEquals(1, d.last("mifareOpValue")[0]);
		r.mifareTransfer(3, 2);
		r.mifareRestore(3, 1);
		assertArrayEquals(new Object[] {3, 2}, d.last("mifareTransfer"));
		assertArrayEquals(new Object[] {3, 1}, d.last("mifareRestore"));
		byte[] recv = new byte[16];
		byte[] len = new byte[1];
		assertEquals(3, r.mifareFree(1, new byte[] {0x30, 0x04}, 2, recv, len, 500));
		assertEquals(0x42, recv[0]);
		assertEquals(1, len[0]);

		assertEquals(-102, r.verifyPinMifare(3, 0x60, null));
		assertEquals(-102, r.readMifare(3, 1, null));
		assertEquals(-102, r.writeMifare(3, 1, null));
		assertEquals(-102, r.mifareOpValue(1, 3, 2, null));
		assertEquals(-102, r.mifareFree(1, null, 0, recv, len, 500));
		assertEquals(-102, r.mifareFree(1, key, 6, recv, null, 500));
		calledOnce(d, "verifyPinMifare", "readMifare", "writeMifare", "mifareOpValue", "mifareFree");
	}

	@Test
	public void memoryTag() {
		ContactlessCardReader r = reader();
		byte[] page = {1, 2, 3, 4};
		FakeDevice d = device(0).answer("read", 4).fill("read", page).answer("write", 4);
		byte[] pwd = {0x12, 0x34, 0x56, 0x78};
		assertEquals(0, r.verify(1, pwd));
		assertArrayEquals(new Object[] {1, pwd}, d.last("verify"));
		byte[] out = new byte[4];
		assertEquals(4, r.read(ContactlessCardReader.Area.NTAG_AREA_USER, 4, out));
		assertArrayEquals(page, out);
		// NTAG_AREA_CONFIG arrives at the device as area 1, ahead of the page and data.
		assertEquals(4, r.write(ContactlessCardReader.Area.NTAG_AREA_CONFIG, 5, page));
		assertArrayEquals(new Object[] {1, 5, page}, d.last("write"));
		assertEquals(-102, r.verify(1, null));
		assertEquals(-102, r.read(0, 4, null));
		assertEquals(-102, r.write(0, 4, null));
		calledOnce(d, "verify", "read", "write");
	}

	@Test
	public void cardRemoval() throws Exception {
		// The reader is created while the service gives no binder; the later calls still reach the
		// device once the binder is restored.
		server.service.on("getDeviceBinderByType", a -> null);
		ContactlessCardReader r = reader();
		server.service.on("getDeviceBinderByType", a -> device((Integer) a[0]).binder);
		FakeDevice d = device(0).answer("waitRemove", 0);
		// The one-argument listener receives the notification's first value (2); the no-argument
		// overload just runs, and here it adds -1.
		r.listenCardRemove(remove -> got.add(remove));
		lastListener(d, "listenCardRemove").onNitify(2, 5);
		r.listenCardRemove(() -> got.add(-1));
		lastListener(d, "listenCardRemove").onNitify(1, 0);
		assertEquals(Arrays.asList(2, -1), got);
		assertEquals(0, r.waitRemove());
	}

	@Test
	public void controlCommandAndEscape() {
		ContactlessCardReader r = reader();
		FakeDevice d = device(0).answer("sendControlCommand", 2).answer("escape", 3).fill("escape", new byte[] {7, 8, 9});
		byte[] cmd = {0x01};
		// RC500_COMMON_CMD_RF_CONTROL reaches the device as command 56.
		assertEquals(2, r.sendCommand(ContactlessCardReader.RC500_COMMON_CMD_RF_CONTROL, cmd));
		assertArrayEquals(new Object[] {56, cmd}, d.last("sendControlCommand"));
		byte[] rcv = new byte[8];
		assertEquals(3, r.escape(4, cmd, rcv, 1000));
		assertArrayEquals(new Object[] {4, cmd, rcv, 1000}, d.last("escape"));
		assertArrayEquals(new byte[] {7, 8, 9}, Arrays.copyOf(rcv, 3));
		assertEquals(-102, r.sendCommand(56, null));
		assertEquals(-102, r.escape(4, null, rcv, 1000));
		assertEquals(-102, r.escape(4, cmd, null, 1000));
		calledOnce(d, "sendControlCommand", "escape");
	}

	@Test
	public void posToPhoneNfcQrAndMakeNfc() throws Exception {
		ContactlessCardReader r = reader();
		Bitmap qr = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bitmap qr2 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		FakeDevice d = device(0).answer("makePosToNfc", 0).answer("makePosToNfc2", 1).answer("closePosNfc", 0)
				.answer("makeQR", qr).answer("makeQRByData", qr2);
		// The listener goes to the device as the sixth argument; its result reaches the callback
		// only after idle(), like the second call's.
		assertEquals(0, r.makePosToNfc("92", "300", "40", "A1", 5000, ok -> got.add(ok)));
		assertArrayEquals(new Object[] {"92", "300", "40", "A1", 5000}, Arrays.copyOf(d.last("makePosToNfc"), 5));
		((IPosNfcListener) d.last("makePosToNfc")[5]).onNotify(1);
		byte[] data = {1, 2, 3};
		assertEquals(1, r.makePosToNfc(data, 3000, ok -> got.add(10 + ok)));
		assertArrayEquals(new Object[] {data, 3000}, Arrays.copyOf(d.last("makePosToNfc2"), 2));
		((IPosNfcListener) d.last("makePosToNfc2")[2]).onNotify(0);
		assertTrue(got.isEmpty());
		idle();
		// Both results arrive in order after a single idle(): 1 from the first call, then 10 + 0
		// from the second.
		assertEquals(Arrays.asList(1, 10), got);
		assertEquals(0, r.closePosNfc());
		assertSame(qr, r.makeQR("92", "300", "40", "A1", 200));
		assertArrayEquals(new Object[] {"92", "300", "40", "A1", 200}, d.last("makeQR"));
		assertSame(qr2, r.makeQR(data, 100));
		assertArrayEquals(new Object[] {data, 100}, d.last("makeQRByData"));

		got.clear();
		// Card type 2 and zero results give code 0. makeNFC fetches 48 bytes, searches for a card
		// for 6000 ms, verifies sector 3 with key type 0x60 and six 0xFF bytes, and writes the
		// payload into blocks 0 to 2.
		assertEquals(0, nfc(2, 0, 0, 0));
		assertEquals(Arrays.asList(0), got);
		assertArrayEquals(new Object[] {"92", "300", "40", "A1"}, d.last("makeNFCData"));
		assertArrayEquals(new Object[] {0, 0, 6000}, Arrays.copyOf(d.last("listenForCard"), 3));
		assertArrayEquals(new Object[] {3, 0x60, new byte[] {-1, -1, -1, -1, -1, -1}}, d.last("verifyPinMifare"));
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(new Object[] {3, i}, Arrays.copyOf(d.calls("writeMifare").get(i), 2));
			// Block i holds payload bytes i × 16 up to i × 16 + 16, so block 1 holds bytes 16 to
			// 31.
			assertArrayEquals(Arrays.copyOfRange(payload(), i * 16, i * 16 + 16), blocks.get(i));
		}
		assertEquals(1, d.calls("detachTarget").size());
		assertEquals(1, d.calls("close").size());
	}

	/**
	 * Forty-eight bytes counting 0 to 47, exactly three 16-byte Mifare blocks.
	 */
	private static byte[] payload() {
		byte[] p = new byte[48];
		for (int i = 0; i < p.length; i++) {
			p[i] = (byte) i;
		}
		return p;
	}

	/** makeNFC's result; then the device reports the card search, and the app's codes go to got. */
	private int nfc(int cardType, int pin, int write, int errorCode) throws RemoteException {
		FakeDevice d = device(0).answer("makeNFCData", (Object) payload()).answer("open", 0)
				.answer("getCardtype", cardType).answer("verifyPinMifare", pin).on("writeMifare", a -> {
					// The SDK reuses one block buffer; the stand-in records it by reference.
					blocks.add(((byte[]) a[2]).clone());
					return write;
				});
		// The callback's first value, the outcome type, is what goes into got.
		int ret = reader().makeNFC("92", "300", "40", "A1", 6000, (type, text) -> got.add(type));
		lastListener(d, "listenForCard").onNitify(0, errorCode);
		idle();
		return ret;
	}

	@Test
	public void makeNfcFailures() throws Exception {
		FakeDevice d = device(0);
		// A failed first write stops the writes after one block and gives -4.
		nfc(2, 0, -1, 0);
		assertEquals(1, blocks.size());
		// Card type 3 with a failed verify gives -3, card type 4 gives -2, and a search error of 5
		// gives -5.
		nfc(3, -1, 0, 0);
		nfc(4, 0, 0, 0);
		nfc(2, 0, 0, 5);
		assertEquals(Arrays.asList(-4, -3, -2, -5), got);
		assertEquals(4, d.calls("close").size()); // each outcome closes the reader

		// With no NFC data makeNFC returns -1 before opening; the open count stays at 4 from the
		// four earlier runs.
		d.answer("makeNFCData", (Object) null);
		assertEquals(-1, reader().makeNFC("92", "300", "40", "A1", 6000, null));
		assertEquals(4, d.calls("open").size());
		// A failed open also gives -1; the reader is closed, but no card search is started.
		d.answer("makeNFCData", (Object) payload()).answer("open", -6);
		assertEquals(-1, reader().makeNFC("92", "300", "40", "A1", 6000, null));
		assertEquals(5, d.calls("close").size());
		assertEquals(4, d.calls("listenForCard").size());
	}

	@Test
	public void failedDeviceCalls() {
		ContactlessCardReader r = reader();
		// A zero or negative length from getUid or getAts gives null rather than an empty array.
		FakeDevice d = device(0).answer("getUid", 0).answer("getAts", -2);
		assertNull(r.getUid());
		assertNull(r.getAts());
		d.fail("open", "waitForCard", "attachTarget", "transmit", "getUid", "makeNFCData", "close");
		assertEquals(-1, r.open());
		assertEquals(-1, r.waitForCard(100));
		assertEquals(-1, r.powerOn(new byte[64]));
		assertNull(r.getATR());
		assertEquals(-1, r.transmit(new byte[4], new byte[8]));
		assertNull(r.getUid());
		assertEquals(-1, r.makeNFC("92", "300", "40", "A1", 6000, null));
		assertEquals(-1, r.close());
	}
}
