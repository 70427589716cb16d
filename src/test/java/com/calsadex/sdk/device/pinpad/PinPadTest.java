/*
 * Checks PinPad on device type 5, which backs getPinPad(), and the pads of types 23 and 31 that
 * getDeviceByType returns. Each test programs FakeDevice answers, calls PinPad, and checks the
 * return value and the arguments that reach the device, including the values the shorter overloads
 * fill in. PIN entry is asynchronous: answerPin plays the device's result callback from a worker
 * thread and checks that the app listener runs later, on the main looper thread. Other tests cover
 * lengths past the buffer and failing calls, after which the pad asks the service for the binder
 * again.
 */
package com.calsadex.sdk.device.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IOnPinpadKeyListener;
import com.calsadex.sdk.device.aidl.IOnPinpadResultListener;
import com.calsadex.sdk.device.impl.PinPadImpl;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PIN pad: getPinPad() and types 23 and 31 on the stand-in device. */
public class PinPadTest extends StandInTest {
	/**
	 * Each entry is the result code, the block and the thread the listener ran on.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final PinPad.OnInputResultListener listener =
			(code, block) -> results.add(new Object[] {code, block, Thread.currentThread()});

	/** The device answers the last call of the method on its result listener, from its own thread. */
	private void answerPin(FakeDevice d, String method, int code, byte[] block) throws Exception {
		// The result listener is always the last argument of the recorded call.
		Object[] call = d.last(method);
		IOnPinpadResultListener l = (IOnPinpadResultListener) call[call.length - 1];
		Thread t = new Thread(() -> {
			try {
				l.onInputResult(code, block);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		t.join();
		// Still empty after the worker thread has finished, so the result was posted to the main
		// looper, not delivered directly.
		assertTrue("delivered off the main thread", results.isEmpty());
		idle();
		assertEquals(1, results.size());
		assertEquals(code, results.get(0)[0]);
		assertArrayEquals(block, (byte[]) results.get(0)[1]);
		assertSame(Looper.getMainLooper().getThread(), results.get(0)[2]);
		// Cleared so the next answerPin again expects exactly one result.
		results.clear();
	}

	@Test
	public void openCloseStatusSerialNumber() throws Exception {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		List<Integer> keys = new ArrayList<Integer>();
		// open returns 0 and the status becomes 240; the key listener is the first argument of
		// pinpadOpen, and key codes sent to it reach the app unchanged.
		assertEquals(0, pad.open(keys::add));
		assertEquals(240, pad.getStatus());
		((IOnPinpadKeyListener) d.last("pinpadOpen")[0]).onSendKey(0x0D);
		assertEquals(Arrays.asList(0x0D), keys);

		// The device writes 9 bytes and answers 9, and getSerialNo returns an array of exactly
		// those 9 bytes.
		d.fill("pinpadGetSerialNo", "SN7700123".getBytes()).answer("pinpadGetSerialNo", 9);
		assertArrayEquals("SN7700123".getBytes(), pad.getSerialNo());
		d.answer("close", 0);
		// close forwards to the device and sets the status to 242; a later open sets 240 again.
		assertEquals(0, pad.close());
		assertEquals(242, pad.getStatus());
		assertEquals(1, d.calls("close").size());
		assertEquals(0, pad.open(keys::add));
		assertEquals(240, pad.getStatus());
		pad.close();

		// the Impl's open(): only a 0 opens, and an open pad is not opened again
		PinPadImpl impl = (PinPadImpl) pad;
		// The device answers 3 then 0: the first open fails and the pad stays at 242, the second
		// opens it, and the third returns 0 without a call, which leaves two open calls in all.
		d.answer("open", 3, 0);
		assertEquals(3, impl.open());
		assertEquals(242, pad.getStatus());
		assertEquals(0, impl.open());
		assertEquals(240, pad.getStatus());
		assertEquals(0, impl.open());
		assertEquals(2, d.calls("open").size());

		// Each typed pad reaches its own device, which answers its type number, and device 5 sees
		// no formatKey call.
		for (int type : new int[] {23, 31}) {
			PinPad other = (PinPad) manager.getDeviceByType(type)[0];
			device(type).answer("pinpadFormatKey", type);
			assertEquals(type, other.formatKey());
		}
		assertTrue(d.calls("pinpadFormatKey").isEmpty());
	}

	@Test
	public void keysLoadCheckDelete() {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		byte[] key = b(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
		byte[] cv = b(0xA1, 0xB2, 0xC3, 0xD4);
		d.answer("pinpadDownloadMKey", 7);
		assertEquals(7, pad.updateMasterKey(1, 3, key, cv, 2));
		args(d.last("pinpadDownloadMKey"), 1, 3, key, cv, 2);
		// The short form sends -1 first, moves the index 1 into second place and adds 1 as the
		// last argument.
		pad.updateMasterKey(1, key, cv);
		args(d.last("pinpadDownloadMKey"), -1, 1, key, cv, 1);

		d.answer("pinpadDownloadWKey", 8);
		// The first two arguments arrive swapped, (0, 7) instead of (7, 0), with a null check
		// value and 1 appended; the 6-argument form below swaps them the same way.
		assertEquals(8, pad.updateUserKey(7, 0, 2, key));
		args(d.last("pinpadDownloadWKey"), 0, 7, 2, key, null, 1);
		pad.updateUserKey(0, 7, 2, key, cv, 3);
		args(d.last("pinpadDownloadWKey"), 7, 0, 2, key, cv, 3);
		// The key type goes first and the index second; for MAC the null IV is not sent.
		pad.updateUserKey(7, PinPad.KeyType.MAC, 2, key, cv, null, 1);
		args(d.last("pinpadDownloadWKey"), PinPad.KeyType.MAC, 7, 2, key, cv, 1);
		// updateKey sends 0 and -1 ahead of the index 3.
		pad.updateKey(3, key, cv, 1);
		args(d.last("pinpadDownloadWKey"), 0, -1, 3, key, cv, 1);
		pad.updatePTK(4, key, cv, 1);
		args(d.last("pinpadDownloadPTK"), 4, key, cv, 1);
		// The 5-argument updatePTK uses pinpadDownloadKey instead, with 6 inserted after the two
		// indexes.
		pad.updatePTK(4, 2, key, cv, 1);
		args(d.last("pinpadDownloadKey"), 4, 2, 6, key, cv, 1);

		d.answer("isKeyExistBymode", 1);
		assertEquals(1, pad.isKeyExist(0, 2, 1));
		args(d.last("isKeyExistBymode"), 0, 2, 1);
		d.fill("pinpadGetKCV", cv).answer("pinpadGetKCV", 4);
		// The KCV buffer is the third argument; the pad returns only the 4 bytes the device
		// reported.
		assertArrayEquals(cv, pad.getKCV(1, 2, 0));
		args(d.last("pinpadGetKCV"), 1, 2, ANY, 0);
		d.fill("pinpadGetKFirst8Bytes", key).answer("pinpadGetKFirst8Bytes", 8);
		// The device writes all 16 key bytes but answers 8, so only the first 8 are returned.
		assertArrayEquals(Arrays.copyOf(key, 8), pad.getKFirst8Bytes(1, 2));
		args(d.last("pinpadGetKFirst8Bytes"), 1, 2);

		d.answer("pinpadDeleteKey", 9).answer("pinpadDeleteMainKey", 10).answer("pinpadFormatKey", 11);
		assertEquals(9, pad.deleteKey(0, 2, 1));
		args(d.last("pinpadDeleteKey"), 0, 2, 1);
		assertEquals(10, pad.deleteMainKey(2, 1));
		args(d.last("pinpadDeleteMainKey"), 2, 1);
		assertEquals(11, pad.formatKey());
	}

	@Test
	public void specialKeyTypesSendSixteenByteCheckValue() {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		byte[] key = new byte[16];
		byte[] iv = b(1, 2, 3, 4, 5, 6, 7, 8);
		// For the three CBC types the check value field is 16 bytes: the check value in the first
		// 8 (4 given, then zeros) and the IV in the last 8.
		for (int type : new int[] {PinPad.KeyType.CBC_PIN, PinPad.KeyType.CBC_MAC, PinPad.KeyType.CBC_TD}) {
			pad.updateUserKey(7, type, 2, key, b(0xA1, 0xB2, 0xC3, 0xD4), iv, 1);
			args(d.last("pinpadDownloadWKey"), type, 7, 2, key,
					b(0xA1, 0xB2, 0xC3, 0xD4, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8), 1);
		}
		// at most 8 bytes of each; a missing half stays zero
		pad.updateUserKey(7, PinPad.KeyType.CBC_MAC, 2, key, b(9, 9, 9, 9, 9, 9, 9, 9, 5, 5), null, 1);
		// A 10-byte check value is cut to 8, and a null IV leaves the second half zero.
		args(d.last("pinpadDownloadWKey"), ANY, ANY, ANY, ANY, b(9, 9, 9, 9, 9, 9, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0));
		pad.updateUserKey(7, PinPad.KeyType.CBC_PIN, 2, key, null, b(1, 2, 3, 4, 5, 6, 7, 8, 9), 1);
		// A null check value leaves the first half zero, and a 9-byte IV is cut to 8.
		args(d.last("pinpadDownloadWKey"), ANY, ANY, ANY, ANY, b(0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8));
		// other types: the check value as given, the IV dropped
		pad.updateUserKey(7, PinPad.KeyType.PIN, 2, key, b(0xA1, 0xB2, 0xC3, 0xD4), iv, 1);
		// For PIN, the 4-byte check value is sent as it is.
		args(d.last("pinpadDownloadWKey"), ANY, ANY, ANY, ANY, b(0xA1, 0xB2, 0xC3, 0xD4));
	}

	@Test
	public void encryptDecryptAndMac() {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		byte[] in = "12345678".getBytes();
		byte[] iv = new byte[8];
		byte[] enc = b(0x3C, 0x91, 0x07, 0xE2, 0x55, 0x10, 0xAB, 0x6F);
		d.fill("pinpadEncryptOrDecrypt", enc).answer("pinpadEncryptOrDecrypt", 8);
		byte[] out = new byte[8];
		assertEquals(8, pad.encryptData(3, in, out));
		assertArrayEquals(enc, out);
		// The short form fills in 0, 1 and a null IV ahead of the data and output buffers.
		args(d.last("pinpadEncryptOrDecrypt"), 3, 0, 1, null, in, out);
		out = new byte[8];
		// The boolean false reaches the device as 1, while the int form below passes its 0 as
		// given.
		assertEquals(8, pad.encryptData(3, false, iv, in, out, PinPad.ALGORITHM.CBC_DECRYPT));
		assertArrayEquals(enc, out);
		args(d.last("pinpadEncryptOrDecrypt"), 3, 1, PinPad.ALGORITHM.CBC_DECRYPT, iv, in, out);
		pad.encryptData(3, 0, iv, in, new byte[8], PinPad.ALGORITHM.ECB_ENCTYPT);
		args(d.last("pinpadEncryptOrDecrypt"), 3, 0, PinPad.ALGORITHM.ECB_ENCTYPT, iv, in);

		int calls = d.calls("pinpadEncryptOrDecrypt").size();
		// A null output buffer gives -102, and the unchanged call count shows the device was not
		// asked.
		assertEquals(-102, pad.encryptData(3, in, null));
		assertEquals(calls, d.calls("pinpadEncryptOrDecrypt").size());

		byte[] mac = b(0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88);
		d.fill("pinpadMacCalculate", mac).answer("pinpadMacCalculate", 8);
		byte[] got = new byte[8];
		assertEquals(8, pad.calculateMac(4, in, PinPad.MacType.ANSI_X919, got));
		assertArrayEquals(mac, got);
		// The short MAC form sends a null IV and 1 as the last argument; the long form passes its
		// IV and its 2.
		args(d.last("pinpadMacCalculate"), 4, null, in, PinPad.MacType.ANSI_X919, got, 1);
		got = new byte[8];
		assertEquals(8, pad.calculateMac(4, iv, in, PinPad.MacType.CUP, got, 2));
		assertArrayEquals(mac, got);
		args(d.last("pinpadMacCalculate"), 4, iv, in, PinPad.MacType.CUP, got, 2);
	}

	@Test
	public void onlinePinBlock() throws Exception {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		byte[] pan = "6225880000000001".getBytes(StandardCharsets.US_ASCII);
		byte[] block = b(0x41, 0x9B, 0x22, 0x70, 0x0C, 0xD5, 0x18, 0xE3);
		pad.calculatePinBlock(1, pan, 6, 30000, listener);
		// The short form adds 2 and 1 after the timeout.
		args(d.last("pinpadGetPin"), 1, pan, 6, 30000, 2, 1);
		answerPin(d, "pinpadGetPin", 0, block);
		pad.calculatePinBlock(1, pan, 6, 30000, PinPad.PIN_TYPE_ISO9564_0, 0, listener);
		args(d.last("pinpadGetPin"), 1, pan, 6, 30000, PinPad.PIN_TYPE_ISO9564_0, 0);
		// A failure code with a null block still reaches the listener, unchanged.
		answerPin(d, "pinpadGetPin", -3, null);
		d.answer("pinpadSpecialPin", 5);
		// The device's answer 5 is returned at once, and the block follows later through the
		// listener.
		assertEquals(5, pad.calculateSpecialPinBlock(1, pan, 6, 30000, 2, listener));
		args(d.last("pinpadSpecialPin"), 1, pan, 6, 30000, 2);
		answerPin(d, "pinpadSpecialPin", 0, block);

		d.answer("pinpadConfirmInput", 1).answer("pinpadCancleInput", 2).answer("setPinLimit", 3)
				.answer("pinpadSetPinStyle", 4).answer("pinpadSetSpecialMode", 5);
		assertEquals(1, pad.confirmInput());
		assertEquals(2, pad.cancleInput());
		assertEquals(3, pad.setPinLimit(b(4, 6, 12)));
		args(d.last("setPinLimit"), b(4, 6, 12));
		Bundle style = new Bundle();
		style.putInt(PinPad.PinStyle.BACKGROUND_COLOR, 0xFF000000);
		assertEquals(4, pad.setPinViewStyle(style));
		// The Bundle reaches the device with the style value intact.
		assertEquals(0xFF000000, ((Bundle) d.last("pinpadSetPinStyle")[0]).getInt(PinPad.PinStyle.BACKGROUND_COLOR));
		assertEquals(5, pad.setSpecialMode(1, b(0x30, 0x30)));
		args(d.last("pinpadSetSpecialMode"), 1, b(0x30, 0x30));
	}

	@Test
	public void offlinePinAndText() throws Exception {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		d.answer("pinpadGetOfflinePin", 1).answer("pinpadGetEncOfflinePin", 2)
				.answer("pinpadCheckPlainOfflinePin", 3).answer("pinpadShowText", 4);
		assertEquals(1, pad.calculateOfflinePin(6, 30000, true, listener));
		// true is sent as 1; for the two calls below, false is sent as 0.
		args(d.last("pinpadGetOfflinePin"), 6, 30000, 1);
		answerPin(d, "pinpadGetOfflinePin", 0, b(0x24, 0x12, 0x34, 0xFF));
		assertEquals(2, pad.calculateOfflinePin("8F1A2B3C", "C0FFEE01", 30000, false, listener));
		args(d.last("pinpadGetEncOfflinePin"), "8F1A2B3C", "C0FFEE01", 30000, 0);
		answerPin(d, "pinpadGetEncOfflinePin", 0, b(0x5A, 0x01));
		assertEquals(3, pad.checkPlainOfflinePin(30000, true, listener));
		args(d.last("pinpadCheckPlainOfflinePin"), 30000, 1);
		// A non-zero code with no block reaches the listener as it is.
		answerPin(d, "pinpadCheckPlainOfflinePin", 0x63C2, null);
		assertEquals(4, pad.showText(1, "PIN:".getBytes(), true));
		args(d.last("pinpadShowText"), 1, "PIN:".getBytes(), 1);
	}

	@Test
	public void deviceLengthsOutsideTheBufferGiveNull() {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		// The two answers come one per call: 513 lies past the buffer and 0 is empty, and both
		// give null; the same holds for 17 and -1 for the KCV and 9 and 0 for the first eight
		// bytes.
		d.answer("pinpadGetSerialNo", 513, 0);
		assertNull(pad.getSerialNo());
		assertNull(pad.getSerialNo());
		d.answer("pinpadGetKCV", 17, -1);
		assertNull(pad.getKCV(1, 2, 0));
		assertNull(pad.getKCV(1, 2, 0));
		d.answer("pinpadGetKFirst8Bytes", 9, 0);
		assertNull(pad.getKFirst8Bytes(1, 2));
		assertNull(pad.getKFirst8Bytes(1, 2));
	}

	@Test
	public void failedDeviceCallGivesFailureValueThenAsksForTheBinderAgain() {
		PinPad pad = manager.getPinPad();
		FakeDevice d = device(5);
		// The listed methods throw RemoteException: int methods give -1, getKCV gives null, and a
		// failed PIN request never calls the listener.
		d.fail("isKeyExistBymode", "pinpadGetKCV", "pinpadGetPin", "pinpadDownloadWKey");
		assertEquals(-1, pad.isKeyExist(0, 2, 1));
		assertNull(pad.getKCV(1, 2, 0));
		assertEquals(-1, pad.updateKey(3, new byte[16], null, 1));
		pad.calculatePinBlock(1, new byte[16], 6, 30000, listener);
		idle();
		assertTrue(results.isEmpty());
		server.service.on("getDeviceBinderByType", a -> null); // and no binder to ask for
		// With no binder available, every one of these gives -1.
		assertEquals(-1, pad.calculateOfflinePin(4, 30000, true, listener));
		assertEquals(-1, pad.isKeyExist(0, 2, 1));
		assertEquals(-1, pad.setPinLimit(new byte[] {4, 12}));
		assertEquals(-1, pad.cancleInput());
		assertEquals(-1, pad.updatePTK(1, new byte[16], null, 1));
		assertEquals(-1, pad.updatePTK(1, 2, new byte[16], null, 1));
		assertEquals(-1, pad.updateKey(3, new byte[16], null, 1));
		server.service.on("getDeviceBinderByType", a -> device((Integer) a[0]).binder);

		// After the failures the next call asks the service once more for the type 5 binder.
		int asked = server.service.calls("getDeviceBinderByType").size();
		assertEquals(0, pad.formatKey());
		assertEquals(asked + 1, server.service.calls("getDeviceBinderByType").size());
		assertEquals(5, server.service.last("getDeviceBinderByType")[0]);
		pad.isKeyExist(0, 2, 1);
		d.answer("pinpadSetPinStyle", 4);
		// Once the binder has been fetched again, calls reach d and return its answers.
		assertEquals(4, pad.setPinViewStyle(new Bundle()));
	}
}
