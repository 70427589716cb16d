/*
 * Checks the receipt printer and the passbook printer. Text, images, codes and paper moves are
 * forwarded to the printer device, and getting the printer pushes the SDK version to it. Status is
 * answered locally as 242 while the printer is closed, and as 240 when the device query fails. The
 * sent helper scripts an answer, makes the call and compares the device's arguments, so most
 * checks take one line. Text goes as GBK bytes unless a system property names another encoding,
 * and a Bitmap goes as the path of a PNG file written to the app's cache folder.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IPrinterListener;
import com.calsadex.sdk.device.printer.PassBookPrinter;
import com.calsadex.sdk.device.printer.Printer;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.IntSupplier;

/** The printer and the passbook printer on the stand-in. */
public class PrinterTest extends StandInTest {
	/**
	 * The text includes non-ASCII characters, so the chosen encoding changes the bytes that are
	 * sent.
	 */
	private static final String TEXT = "\u6536\u6b3e 12.00";

	/** The app's call returned the device's answer, and the device got these arguments. */
	static void sent(FakeDevice d, String method, int ret, IntSupplier call, Object... args) {
		// The answer is scripted first, so a matching return value proves the call reached this
		// method; with no args given, the check requires an empty argument array.
		d.answer(method, ret);
		assertEquals(method, ret, call.getAsInt());
		assertArrayEquals(method, args, d.last(method));
	}

	@Test
	public void openStatusClose() {
		Printer printer = manager.getPrinter();
		FakeDevice d = device(Device.TYPE_PRINTER);
		assertEquals(manager.getSDKVersion(), d.last("setSDKVersion")[0]);
		sent(d, "open", 0, printer::open);
		sent(d, "queryStatus", Printer.STATUS_OK, printer::getStatus);
		sent(d, "close", 0, printer::close);
		// After close, getStatus answers 242 without asking the device, so the queryStatus count
		// taken here must not grow.
		int queried = d.calls("queryStatus").size();
		assertEquals(242, printer.getStatus());
		assertEquals(queried, d.calls("queryStatus").size());
		// Reopening makes getStatus ask the device again.
		printer.open();
		assertEquals(Printer.STATUS_OK, printer.getStatus());
	}

	@Test
	public void composeAndPrint() throws Exception {
		Printer printer = manager.getPrinter();
		FakeDevice d = device(Device.TYPE_PRINTER);
		Bundle config = new Bundle();
		config.putInt(Printer.Format.FORMAT_FONT_TAG, Printer.Font.LARGE);
		sent(d, "setConfig2", 0, () -> printer.setConfig(config), config);
		// The boolean goes to the device as 1 for true and as 0 for false.
		sent(d, "addStr", 0, () -> printer.addStr(TEXT, Printer.Font.LARGE, true), TEXT.getBytes("GBK"), Printer.Font.LARGE, 1);
		// The align overload also calls setConfig2 with a Bundle holding the alignment, which the
		// next line checks.
		sent(d, "addStr", 0, () -> printer.addStr(TEXT, Printer.Font.SMALL, false, Printer.Align.RIGHT),
				TEXT.getBytes("GBK"), Printer.Font.SMALL, 0);
		assertEquals(Printer.Align.RIGHT, ((Bundle) d.last("setConfig2")[0]).getInt(Printer.Format.FORMAT_ALIGN_TAG));
		byte[] img = {1, 2, 3};
		sent(d, "addImg", 0, () -> printer.addImg(img), img);
		Bitmap bm = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		assertEquals(0, printer.addImg(bm));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Compressing to PNG at quality 100 gives the bytes that the file the SDK wrote must match
		// byte for byte.
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The SDK sends the path of the PNG file that it wrote in the app's own cache folder.
		File file = new File(new String((byte[]) d.last("addImg")[0]));
		assertEquals(app.getCacheDir(), file.getParentFile());
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(file.toPath()));
		sent(d, "addBarCode", 0, () -> printer.addBarCode("6901234567892"), "6901234567892");
		sent(d, "addQrCode", 0, () -> printer.addQrCode("https://pay.example/1"), "https://pay.example/1");
		// The addFeedPaper method reaches the device method addGoPaper, with count and unit in
		// order.
		sent(d, "addGoPaper", 0, () -> printer.addFeedPaper(3, Printer.Unit.LINE), 3, Printer.Unit.LINE);
		sent(d, "addCutPaper", 0, printer::addCutPaper);
		IPrinterListener listener = new IPrinterListener.Stub() {
		};
		// The app's listener goes to the device as it is.
		sent(d, "start", 0, () -> printer.start(listener), listener);
		sent(d, "clear", 0, printer::clear);
	}

	// The text goes in the encoding that the system property names.
	@Test
	public void textInPropertyEncoding() throws Exception {
		// With the property set to UTF-8, the same text is sent as UTF-8 bytes instead of GBK.
		ShadowSystemProperties.override("persist.zt.printer.encode", "UTF-8");
		manager.getPrinter().addStr(TEXT, Printer.Font.NORMAL, false);
		assertArrayEquals(TEXT.getBytes("UTF-8"), (byte[]) device(Device.TYPE_PRINTER).last("addStr")[0]);
	}

	// Null arguments are refused before any device call.
	@Test
	public void nullArguments() {
		Printer printer = manager.getPrinter();
		FakeDevice d = device(Device.TYPE_PRINTER);
		// The calls field counts every device call, so an unchanged size proves no method at all
		// was reached.
		int before = d.calls.size();
		assertEquals(-102, printer.setConfig(null));
		assertEquals(-102, printer.addStr(null, Printer.Font.NORMAL, false));
		assertEquals(-102, printer.addStr(null, Printer.Font.NORMAL, false, Printer.Align.LEFT));
		assertEquals(-102, printer.addImg((byte[]) null));
		assertEquals(-102, printer.addImg((Bitmap) null));
		assertEquals(-102, printer.addBarCode(null));
		assertEquals(-102, printer.addQrCode(null));
		assertEquals(-102, printer.print(null));
		assertEquals(before, d.calls.size());
	}

	// A failed device call gives -1, and 240 for the status.
	@Test
	public void failedDeviceCalls() {
		Printer printer = manager.getPrinter();
		FakeDevice d = device(Device.TYPE_PRINTER);
		// With a failed queryStatus on an open printer, getStatus gives 240, which differs from
		// the 242 a closed printer gives.
		d.fail("addStr", "printData", "queryStatus");
		assertEquals(-1, printer.addStr(TEXT, Printer.Font.NORMAL, false));
		assertEquals(-1, printer.print(new byte[] {0x1b, 0x40}));
		assertEquals(240, printer.getStatus());
	}

	@Test
	public void rawPrint() {
		Printer printer = manager.getPrinter();
		byte[] raw = {0x1b, 0x40, 'O', 'K', 0x0a};
		sent(device(Device.TYPE_PRINTER), "printData", 0, () -> printer.print(raw), raw);
	}

	@Test
	public void passBookPrinter() {
		// The passbook printer's methods map to device methods with a printer_ prefix; the
		// distinct answers 0 to 6 catch a wrong mapping.
		PassBookPrinter p = (PassBookPrinter) manager.getDeviceByType(Device.TYPE_PASSBOOKPRINTER)[0];
		FakeDevice d = device(Device.TYPE_PASSBOOKPRINTER);
		assertEquals(Device.TYPE_PASSBOOKPRINTER, p.getDeviceType());
		sent(d, "printer_open", 0, p::open);
		sent(d, "printer_reset", 1, p::reset);
		sent(d, "printer_status", 2, p::getStatus);
		sent(d, "printer_get_position", 3, () -> p.getPosition(30), 30);
		byte[] line = {'2', '0', '.', '0', '0'};
		sent(d, "printer_print_in_position", 4, () -> p.printInPosition(2, 7, line), 2, 7, line);
		sent(d, "printer_rejectPaper", 5, p::rejectPaper);
		sent(d, "printer_close", 6, p::close);
		// A failed getPosition gives -1, just as the other calls do.
		d.fail("printer_get_position");
		assertEquals(-1, p.getPosition(30));
	}
}
