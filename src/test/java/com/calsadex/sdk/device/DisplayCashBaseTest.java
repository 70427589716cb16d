/*
 * Drives the cash box base (type 19), the customer display (type 25) and the secondary display
 * (type 20) against their FakeDevice peers, which device(type) returns. Each test fetches the SDK
 * object with manager.getDeviceByType, scripts the matching FakeDevice with answer, fill or fail,
 * and then checks two things: the SDK call returns what the device answered, and the device
 * received the arguments unchanged. A failed device call turns into -1 for int methods and into an
 * empty string for getVersion.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.cash.CashBoxBase;
import com.calsadex.sdk.device.secondarydisplay.CustomerDisplay;
import com.calsadex.sdk.device.secondarydisplay.SecondaryDisplay;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

/** The cash box base, the customer display and the secondary display. */
public class DisplayCashBaseTest extends StandInTest {

	@Test
	public void cashBaseOpensAndReportsStatus() {
		CashBoxBase base = (CashBoxBase) manager.getDeviceByType(19)[0];
		// The answer method sets the return value for a method name and returns the FakeDevice, so
		// a peer can be scripted in one chained statement.
		device(19).answer("open", 0).answer("getStatus", 3);
		assertEquals(0, base.open());
		assertEquals(3, base.getStatus());
		assertEquals(19, base.getDeviceType());

		// After fail is set, the same two SDK calls that just gave 0 and 3 must give -1, so no
		// earlier answer is reported again.
		device(19).fail("open", "getStatus");
		assertEquals(-1, base.open());
		assertEquals(-1, base.getStatus());
	}

	@Test
	public void customerDisplayShowsBitmapAndGivesSize() {
		CustomerDisplay display = (CustomerDisplay) manager.getDeviceByType(25)[0];
		FakeDevice d = device(25);
		// The fill method copies {240, 320} into the array that the SDK hands to getSize, while
		// answer sets its return value separately, so the returned 2 is independent of the buffer
		// contents.
		d.fill("getSize", new int[] {240, 320}).answer("getSize", 2).answer("getVersion", "CD-1.2");
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		int[] size = new int[2];

		// No answer is scripted for open, clear or close, yet each returns 0, so an unscripted
		// call answers 0.
		assertEquals(0, display.open());
		assertEquals(2, display.getDisplaySize(size));
		assertArrayEquals(new int[] {240, 320}, size);
		assertEquals(0, display.displayBitmap(bitmap));
		// The assertSame check shows that the app's Bitmap object itself reaches the device's
		// display method.
		assertSame(bitmap, d.last("display")[0]);
		assertEquals(0, display.displayClear());
		assertEquals("CD-1.2", display.getVersion());
		assertEquals(0, display.close());
		assertEquals(1, d.calls("clear").size());
		assertEquals(1, d.calls("close").size());
	}

	@Test
	public void customerDisplayFailures() {
		CustomerDisplay display = (CustomerDisplay) manager.getDeviceByType(25)[0];
		device(25).fail("open", "getSize", "display", "clear", "close", "getVersion");
		assertEquals(-1, display.open());
		assertEquals(-1, display.getDisplaySize(new int[2]));
		assertEquals(-1, display.displayBitmap(null));
		assertEquals(-1, display.displayClear());
		assertEquals(-1, display.close());
		// The getVersion method is the only call here that reports failure as an empty string
		// instead of -1.
		assertEquals("", display.getVersion());
	}

	@Test
	public void secondaryDisplayShowsTextWithClosingZero() {
		SecondaryDisplay display = (SecondaryDisplay) manager.getDeviceByType(20)[0];
		FakeDevice d = device(20);
		byte[] image = {1, 2, 3};

		// The port path reaches the device as a byte array, and the baud rate follows it as the
		// second argument.
		assertEquals(0, display.open("/dev/ttyS3", 9600));
		assertArrayEquals("/dev/ttyS3".getBytes(), (byte[]) d.last("open")[0]);
		assertEquals(9600, d.last("open")[1]);
		d.answer("showText", 11);
		assertEquals(11, display.display("Total 12.00", 2, 1, true, 0xFF0000));
		// The SDK appends a NUL before it converts the text, so the 11 characters of "Total 12.00"
		// arrive as 12 bytes, and the row, column, flag and colour pass through in order.
		assertArrayEquals(new Object[] {"Total 12.00\0".getBytes(), 2, 1, true, 0xFF0000}, d.last("showText"));
		assertEquals(0, display.setBackgroundColor(0x00FF00));
		assertEquals(0x00FF00, d.last("setBackgroundColor")[0]);
		assertEquals(0, display.display(image, 5, 6));
		assertArrayEquals(new Object[] {image, 5, 6}, d.last("showImage"));
		// The one-argument display overload sends position 0, 0 to showImage.
		assertEquals(0, display.display(image));
		assertArrayEquals(new Object[] {image, 0, 0}, d.last("showImage"));
		assertEquals(0, display.beep());
		assertEquals(0, display.resetDisplay());
		assertEquals(0, display.close());
		assertEquals(1, d.calls("beep").size());
		assertEquals(1, d.calls("reset").size());
		assertEquals(1, d.calls("close").size());
	}

	@Test
	public void secondaryDisplayFailures() {
		SecondaryDisplay display = (SecondaryDisplay) manager.getDeviceByType(20)[0];
		device(20).fail("open", "close", "setBackgroundColor", "showText", "showImage", "beep", "reset");
		assertEquals(-1, display.open("/dev/ttyS3", 9600));
		assertEquals(-1, display.display("x", 0, 0, false, 0));
		assertEquals(-1, display.display(new byte[1]));
		assertEquals(-1, display.setBackgroundColor(0));
		assertEquals(-1, display.beep());
		assertEquals(-1, display.resetDisplay());
		assertEquals(-1, display.close());
	}
}
