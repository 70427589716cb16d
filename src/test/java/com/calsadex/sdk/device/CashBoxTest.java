/*
 * Drives the CashBox that the DeviceManager gives for TYPE_CASH against the FakeDevice of that
 * type. Each test sets what the fake answers or writes into out buffers, calls the box, and checks
 * the result and the arguments that reached the device. Cassette records are built as raw bytes in
 * the layout CashBox documents, which shows how the box splits and parses them and when it returns
 * null instead.
 */
package com.calsadex.sdk.device;

import static com.calsadex.sdk.device.PrinterTest.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IX86Listener;
import com.calsadex.sdk.device.cash.CashBox;
import com.calsadex.sdk.device.cash.CashBox.CASSETTEID;
import com.calsadex.sdk.device.cash.CashBox.CASSETTEINFO;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The cash box and the cash base on the stand-in. */
public class CashBoxTest extends StandInTest {
	/**
	 * 22 bytes: two 8-character ASCII strings, then six one-byte values, as
	 * CASSETTEID.getCassettleIDLen() expects.
	 */
	private static final byte[] ID1 = bytes("CNY     ", "CAS00001", 1, 2, 3, 100, 4, 5);
	private static final byte[] ID2 = bytes("USD     ", "CAS00002", 6, 7, 8, 50, 9, 10);

	/** Raw device record: strings as ASCII, integers as single bytes, arrays as they are. */
	private static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object p : parts) {
			// An Integer keeps only its low byte, so 100 fits in one byte but 300 would become 44.
			out.writeBytes(p instanceof String ? ((String) p).getBytes(StandardCharsets.US_ASCII)
					: p instanceof byte[] ? (byte[]) p : new byte[] {((Integer) p).byteValue()});
		}
		return out.toByteArray();
	}

	private CashBox box() {
		return (CashBox) manager.getDeviceByType(Device.TYPE_CASH)[0];
	}

	private static void assertId(String currency, String id, int[] values, CASSETTEID got) {
		assertEquals(currency, got.cCurrency);
		assertEquals(id, got.cID);
		assertArrayEquals(values, new int[] {got.nBillHorizontal, got.nBillThickness, got.nBillVertical,
				got.nDenomination, got.nHopper, got.nID});
	}

	@Test
	public void openWithListener() throws Exception {
		CashBox box = box();
		FakeDevice d = device(Device.TYPE_CASH);
		List<int[]> got = new ArrayList<int[]>();
		d.answer("open", 0);
		// The box passes the device an IX86Listener of its own, which forwards calls to this
		// lambda.
		assertEquals(0, box.open((hw, adv, audio, out) -> got.add(new int[] {hw, adv, audio, out})));
		IX86Listener listener = (IX86Listener) d.last("open")[0];
		listener.onGetStatus(1, 2, 3, 4);
		assertArrayEquals(new int[] {1, 2, 3, 4}, got.get(0));
		// sent pairs a box method with the device call it should reach, the value the fake
		// answers, and any arguments expected.
		sent(d, "cash_status", 5, box::getStatus);
		sent(d, "get_hw_status", 6, box::getHwStatus);
		sent(d, "close", 0, box::close);
		// A later open without a listener silences the callbacks.
		box.open(null);
		listener.onGetStatus(1, 2, 3, 4);
		((IX86Listener) d.last("open")[0]).onGetStatus(1, 2, 3, 4);
		assertEquals(1, got.size());
	}

	@Test
	public void cashInAndOut() {
		CashBox box = box();
		FakeDevice d = device(Device.TYPE_CASH);
		// The lock calls reach other device names: cashUnlock sends cash_start and cashLock sends
		// cash_stop.
		sent(d, "cash_start", 0, box::cashUnlock);
		sent(d, "cash_add", 1, () -> box.cashAdd(5000), 5000);
		sent(d, "cash_stop", 2, box::cashLock);
		sent(d, "cash_clear", 3, box::cashClear);
		sent(d, "cash_out", 4, () -> box.cashOut(1250, 60), 1250, 60);
		byte[] mkey = {0x11, 0x22, 0x33}, wkey = {0x44, 0x55}, order = {(byte) 0x9a, 0x01, 0x7f};
		sent(d, "load_mkey", 5, () -> box.loadMkey(mkey), mkey);
		sent(d, "load_wkey", 6, () -> box.loadWkey(wkey), wkey);
		sent(d, "encrypt_cash_out", 7, () -> box.encryptCashOut(order, 1, 60), order, 1, 60);
		// A failing device call comes back as -1.
		d.fail("cash_out");
		assertEquals(-1, box.cashOut(1250, 60));
	}

	@Test
	public void cassetteRecords() {
		CashBox box = box();
		FakeDevice d = device(Device.TYPE_CASH);
		// Two records and the start of a third, which is dropped.
		d.fill("getcassetteID", bytes(ID1, ID2, "CNY   ")).answer("getcassetteID", 50);
		// The answer, 50, is the byte count: two 22-byte records use 44, and the 6 bytes left are
		// too few for a third.
		CASSETTEID[] ids = box.getCassetteID();
		assertEquals(2, ids.length);
		assertId("CNY     ", "CAS00001", new int[] {1, 2, 3, 100, 4, 5}, ids[0]);
		assertId("USD     ", "CAS00002", new int[] {6, 7, 8, 50, 9, 10}, ids[1]);

		// A 65-byte info record: the ID, one-byte status and type, then the 8-byte counts as ASCII
		// decimal text, with the one-byte logic ID after the invalid count.
		byte[] info1 = bytes(ID1, 1, 2, "       3", 7, "00000100", "       0", "     900", "00001000");
		// Counts may be padded with spaces or NUL bytes on either side and may keep leading zeros:
		// "  000030" gives 30, and "44" followed by NULs gives 44.
		byte[] info2 = bytes(ID2, 0, 1, "0\0\0\0\0\0\0\0", 8, "12      ", "2       ", "  000030", "44\0\0\0\0\0\0");
		// 130 is two records of 65 bytes.
		d.fill("getcassetteInfo", bytes(info1, info2)).answer("getcassetteInfo", 130);
		CASSETTEINFO[] infos = box.getCassetteInfo();
		assertEquals(2, infos.length);
		assertId("CNY     ", "CAS00001", new int[] {1, 2, 3, 100, 4, 5}, infos[0].sCassetteID);
		assertArrayEquals(new int[] {1, 2, 3, 7, 100, 0, 900, 1000}, counts(infos[0]));
		assertId("USD     ", "CAS00002", new int[] {6, 7, 8, 50, 9, 10}, infos[1].sCassetteID);
		assertArrayEquals(new int[] {0, 1, 0, 8, 12, 2, 30, 44}, counts(infos[1]));

		byte[] sn = new byte[16];
		// cashGetSN copies the serial into the caller's array and returns its length, 8; the
		// timeout is the device call's first argument.
		d.fill("cash_get_sn", "X86-0042".getBytes()).answer("cash_get_sn", 8);
		assertEquals(8, box.cashGetSN(30, sn));
		assertEquals(30, d.last("cash_get_sn")[0]);
		assertEquals("X86-0042", new String(sn, 0, 8));
	}

	private static int[] counts(CASSETTEINFO i) {
		return new int[] {i.eStatus, i.eType, i.nInvalidCount, i.nLogicID, i.nOutCount, i.nRejectCount,
				i.nRemainCount, i.nTotalCount};
	}

	// The bounds of the records and the failure values.
	@Test
	public void cassetteRecordBounds() {
		CashBox box = box();
		FakeDevice d = device(Device.TYPE_CASH);
		// Three calls in turn: -1 gives null, 21 is less than one 22-byte record and gives an
		// empty array, and 2068 is exactly 94 full records.
		d.answer("getcassetteID", -1, 21, 2068);
		assertNull(box.getCassetteID());
		assertEquals(0, box.getCassetteID().length);
		// 94 records: more than the 2048-byte buffer holds.
		assertNull(box.getCassetteID());
		// One non-digit in a count, "      x3", makes the whole result null, not just one record
		// shorter.
		d.fill("getcassetteInfo", bytes(ID1, 1, 2, "      x3", 7, "00000100", "       0", "     900", "00001000"))
				.answer("getcassetteInfo", 65);
		assertNull(box.getCassetteInfo());
		d.fail("getcassetteID");
		assertNull(box.getCassetteID());
	}

	@Test
	public void advertsAudioLedsMonitor() {
		CashBox box = box();
		FakeDevice d = device(Device.TYPE_CASH);
		sent(d, "adv_play", 1, () -> box.advPlay(3), 3);
		sent(d, "adv_stop", 2, box::advStop);
		sent(d, "audio_play", 3, () -> box.audioPlay(9), 9);
		sent(d, "audio_stop", 4, box::audioStop);
		sent(d, "led_control", 5, () -> box.LedControl(2, 1), 2, 1);
		byte[] monitor = new byte[4];
		// The fake writes into the caller's buffer, so monitorStart leaves the device's bytes in
		// monitor.
		d.fill("monitor_start", new byte[] {1, 0, 1, 1});
		sent(d, "monitor_start", 6, () -> box.monitorStart(monitor), monitor);
		assertArrayEquals(new byte[] {1, 0, 1, 1}, monitor);
		sent(d, "monitor_end", 7, box::monitorEnd);
	}

}
