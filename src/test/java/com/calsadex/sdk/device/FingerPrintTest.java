/*
 * Exercises the fingerprint reader. On open, the SDK wraps the app's callback in an
 * IFingerPrintListener and hands that wrapper to the device, so the tests invoke it the way the
 * device would. Template, enrol, match and verify calls go one-to-one to same-named device
 * methods. Capturing an image takes two device calls: one for the raw bytes and one that turns
 * them into a Bitmap. A failed call gives -1 or null, and a missing image or a failed conversion
 * gives no FingerImage at all.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IFingerPrintListener;
import com.calsadex.sdk.device.finger.FingerPrint;
import com.calsadex.sdk.device.finger.FingerPrint.FingerImage;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The fingerprint reader (type 17). */
public class FingerPrintTest extends StandInTest {

	/**
	 * Every test uses the first device of type 17, which is the SDK object paired with device(17).
	 */
	private FingerPrint fingerPrint() {
		return (FingerPrint) manager.getDeviceByType(17)[0];
	}

	@Test
	public void opensWithListenerAndReadsSensorInfo() throws RemoteException {
		FingerPrint fp = fingerPrint();
		FakeDevice d = device(17);
		List<String> heard = new ArrayList<String>();
		byte[] sn = "FP0001".getBytes();
		d.answer("open", 0).fill("getSensorType", new int[] {2}).answer("getSN", sn)
				.answer("getCodeMessage", "timeout").answer("close", 0);

		// The device receives a wrapper object as the fourth open argument rather than the lambda
		// itself, so the test pulls that wrapper out to fire a callback.
		assertEquals(0, fp.open(1, "/dev/ttyS2", "KEY", (type, id, msg) -> heard.add(type + "/" + id + "/" + msg)));
		Object[] open = d.last("open");
		assertArrayEquals(new Object[] {1, "/dev/ttyS2", "KEY"}, new Object[] {open[0], open[1], open[2]});
		((IFingerPrintListener) open[3]).OnFingerPrintCallback(3, 50, "press");
		// The wrapper forwards type, id and message unchanged; here those are 3, 50 and "press".
		assertEquals("[3/50/press]", heard.toString());

		int[] sensor = new int[1];
		// The sensor type comes back through a one-element array that the device fills, while the
		// return value carries the status.
		assertEquals(0, fp.getSensorType(sensor));
		assertEquals(2, sensor[0]);
		// The getSN method returns the device's own byte array.
		assertSame(sn, fp.getSN());
		assertEquals("timeout", fp.getCodeMessage(-7));
		assertEquals(-7, d.last("getCodeMessage")[0]);
		assertEquals(0, fp.close());
		assertEquals(1, d.calls("close").size());
	}

	@Test
	public void enrollsStoresMatchesAndCapturesImage() {
		FingerPrint fp = fingerPrint();
		FakeDevice d = device(17);
		byte[] t1 = {1, 2}, t2 = {3, 4}, raw = {0, 7, 0, 9};
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// Each method gets a distinct answer from 1 to 9, so a call routed to the wrong device
		// method would show up as a wrong number.
		d.answer("enroll", 1).answer("storeFinger", 2).answer("deleteFinger", 3).answer("deleteAllFinger", 4)
				.answer("getAllFingers", 5).answer("getNextID", 6).answer("match", 7).answer("verify", 8)
				.answer("verifyAll", 9).answer("loadFinger", t1).answer("getFingerTemplate", t2)
				.answer("getImage", raw).answer("PTBitmapFromRaw", bitmap).answer("getCapture", raw);

		assertEquals(1, fp.enroll(4, 5000L));
		assertArrayEquals(new Object[] {4, 5000L}, d.last("enroll"));
		assertEquals(2, fp.storeFinger(t1, 4));
		assertArrayEquals(new Object[] {t1, 4}, d.last("storeFinger"));
		assertSame(t1, fp.loadFinger(4));
		assertEquals(3, fp.deleteFinger(4));
		assertEquals(4, fp.deleteAllFingers());
		assertEquals(5, fp.getAllFingers());
		assertEquals(6, fp.getNextId());

		// The getImage method takes raw bytes from the device's getImage, passes that same array
		// to PTBitmapFromRaw, and keeps both results in the FingerImage.
		FingerImage image = fp.getImage(3000L, 60);
		assertArrayEquals(new Object[] {3000L, 60}, d.last("getImage"));
		assertSame(raw, image.mImgData);
		assertSame(raw, d.last("PTBitmapFromRaw")[0]);
		assertSame(bitmap, image.mBitmap);
		// The template call passes four ints unchanged, while enroll and getImage take their
		// timeout as a long.
		assertSame(t2, fp.getFingerTemplate(3000, 3, 60, 1));
		assertArrayEquals(new Object[] {3000, 3, 60, 1}, d.last("getFingerTemplate"));
		assertSame(raw, fp.getCapture(2000L));

		assertEquals(7, fp.match(t1, t2));
		assertArrayEquals(new Object[] {t1, t2}, d.last("match"));
		assertEquals(8, fp.verify(4, 3000));
		assertArrayEquals(new Object[] {4, 3000}, d.last("verify"));
		assertEquals(9, fp.verifyAll(3000));
	}

	@Test
	public void missingDataAndFailedCalls() throws RemoteException {
		FingerPrint fp = fingerPrint();
		FakeDevice d = device(17);
		// No image: no Bitmap is asked for.
		assertNull(fp.getImage(3000L, 60));
		// The last method gives null for a method that was never called, which proves no Bitmap
		// conversion was tried.
		assertNull(d.last("PTBitmapFromRaw"));
		// The Bitmap call fails: the raw image is dropped too.
		d.answer("getImage", (Object) new byte[] {1});
		// This time raw bytes arrive but the conversion fails, and the test expects no half-filled
		// FingerImage.
		d.fail("PTBitmapFromRaw");
		assertNull(fp.getImage(3000L, 60));

		// Callbacks to an app that gave no listener are dropped.
		fp.open(1, "/dev/ttyS2", "KEY", null);
		((IFingerPrintListener) d.last("open")[3]).OnFingerPrintCallback(3, 50, "press");

		// A failed call: -1 or null.
		d.fail("enroll", "getCodeMessage");
		// Failures give -1 for int results and null for the message string.
		assertEquals(-1, fp.enroll(4, 5000L));
		assertNull(fp.getCodeMessage(1));
	}
}
