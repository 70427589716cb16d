/*
 * Covers the barcode scanner and the camera scan. Barcode.scan trims the device's buffer to the
 * length the device answers; a negative answer or a failed call gives null. CameraScan sends the
 * stored config Bundle, the timeout and an SDK-made binder listener to the device. Results that
 * the device sends are posted to the main looper, so they reach the app only once that looper
 * runs, and a failed result arrives with null data.
 */
package com.calsadex.sdk.device;

import static com.calsadex.sdk.device.PrinterTest.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IBarcodeListener;
import com.calsadex.sdk.device.aidl.IBarcodeListenerV2;
import com.calsadex.sdk.device.barcode.Barcode;
import com.calsadex.sdk.device.barcode.CameraScan;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The barcode scanner and the camera scan on the stand-in. */
public class ScannerTest extends StandInTest {
	private static final byte[] CODE = "6901234567892".getBytes();

	@Test
	public void barcodeScan() {
		Barcode barcode = manager.getBarcode();
		FakeDevice d = device(Device.TYPE_BARCODE);
		assertEquals(Device.TYPE_BARCODE, barcode.getDeviceType());
		sent(d, "barcode_open", 0, barcode::open);
		// The device fills six bytes but answers 4, so scan returns only the first four; the
		// trailing 0x55 bytes show the copy stops at the answer.
		d.fill("barcode_scan", new byte[] {'6', '9', '0', '1', 0x55, 0x55}).answer("barcode_scan", 4);
		assertArrayEquals(new byte[] {'6', '9', '0', '1'}, barcode.scan(5000));
		// The scan timeout is the second device argument.
		assertEquals(5000, d.last("barcode_scan")[1]);
		sent(d, "barcode_get_status", 1, barcode::getStatus);
		sent(d, "barcode_cancle", 0, barcode::cancle);
		sent(d, "barcode_close", 0, barcode::close);
	}

	// A failed scan gives null, an empty one an empty array; a failed call -1.
	@Test
	public void barcodeFailures() {
		Barcode barcode = manager.getBarcode();
		FakeDevice d = device(Device.TYPE_BARCODE);
		// The two answers are used in turn: -3 makes scan give null, and 0 makes it give an empty
		// array.
		d.answer("barcode_scan", -3, 0);
		assertNull(barcode.scan(100));
		assertEquals(0, barcode.scan(100).length);
		d.fail("barcode_scan", "barcode_open", "barcode_get_status");
		assertNull(barcode.scan(100));
		assertEquals(-1, barcode.open());
		assertEquals(-1, barcode.getStatus());
	}

	// Results reach the app's listeners on the main thread.
	@Test
	public void cameraScan() throws Exception {
		CameraScan scan = (CameraScan) manager.getDeviceByType(Device.TYPE_CAMERA_SCAN)[0];
		FakeDevice d = device(Device.TYPE_CAMERA_SCAN);
		Bundle config = new Bundle();
		config.putInt(CameraScan.BARCODE_CAMERA_TYPE, CameraScan.CarmeraType.TYPE_FRONT_FACING);
		scan.setConfig(config);
		List<Object> got = new ArrayList<Object>();
		// The cast picks the first listener type, which makes the SDK call barcode_scan_by_type.
		scan.scan(30, (CameraScan.CameraListener) (result, data) -> got.add(new Object[] {result, data, Looper.myLooper()}));
		Object[] args = d.last("barcode_scan_by_type");
		assertSame(config, args[0]);
		assertEquals(30, args[1]);
		IBarcodeListener listener = (IBarcodeListener) args[2];
		// The callback runs on another thread, as it would from the device, and has returned
		// before the next line.
		onBinderThread(() -> listener.OnNotity(0, CODE));
		// A callback from the test thread is queued as well, so nothing arrives before idle runs
		// the main looper.
		listener.OnNotity(-2, new byte[0]);
		assertTrue(got.isEmpty());
		idle();
		assertArrayEquals(new Object[] {0, CODE, Looper.getMainLooper()}, (Object[]) got.get(0));
		// The -2 result reaches the app with null data, although the device sent an empty array.
		assertArrayEquals(new Object[] {-2, null, Looper.getMainLooper()}, (Object[]) got.get(1));

		Bundle result = new Bundle();
		result.putByteArray("data", CODE);
		// The second listener type goes to barcode_scan_v2 and still sends the config stored
		// earlier.
		scan.scan(10, (CameraScan.CameraListenerV2) (r, data) -> got.add(new Object[] {r, data, Looper.myLooper()}));
		assertSame(config, d.last("barcode_scan_v2")[0]);
		IBarcodeListenerV2 v2 = (IBarcodeListenerV2) d.last("barcode_scan_v2")[2];
		onBinderThread(() -> v2.OnNotity(0, result));
		idle();
		assertArrayEquals(new Object[] {0, result, Looper.getMainLooper()}, (Object[]) got.get(2));
		scan.cancle();
		assertEquals(1, d.calls("barcode_cancle_by_type").size());
	}

	/**
	 * Unlike Runnable, this interface lets the callback throw checked exceptions such as
	 * RemoteException.
	 */
	interface Call {
		void run() throws Exception;
	}

	/** Calls as the device does, from a binder thread. */
	private static void onBinderThread(Call call) throws Exception {
		// A one-element array carries an exception out of the lambda, because the lambda cannot
		// assign to a local variable of the method.
		Exception[] error = new Exception[1];
		Thread t = new Thread(() -> {
			try {
				call.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		t.start();
		// Waiting with join makes the call synchronous, and rethrowing on the test thread keeps a
		// callback's failure from being lost in the worker thread.
		t.join();
		if (error[0] != null) {
			throw error[0];
		}
	}
}
