package com.calsadex.sdk.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.IPrinterListener;

/**
 * Printer device operation abstract class
 */
public abstract class Printer extends Device {

	/**
	 * STATUS_OK is 1 and STATUS_NO_PAPER is 0. A status of 0 is therefore a fault, while the add
	 * methods use 0 for success.
	 */
	public final static int STATUS_UNKNOWN = -1;

	public final static int STATUS_OK = 1;
	public final static int STATUS_NO_PAPER = 0;

	public final static int STATUS_HARDERR = 2;
	public final static int STATUS_OVERHEAT = 3;
	public final static int STATUS_LOWVOL = 4;
	public final static int STATUS_PAPERJAM = 5;
	public final static int STATUS_BUSY = 6;
	public final static int STATUS_LIFTHEAD = 7;
	public final static int STATUS_CUTPOSITIONERR = 8;
	public final static int STATUS_LOWTEMP = 9;
	/**
	 * This value sits far outside the 0 to 9 range of the other codes, so a range check on status
	 * must allow for it.
	 */
	public final static int STATUS_NOPOWER = -210;

	public static class Unit {
		public final static int LINE = 0;
		public final static int PIXEL = 1;
	}

	/**
	 * Each value is a single bit: 1, 2 and 4.
	 */
	public static class Align {
		public final static int LEFT = 1;
		public final static int CENTER = 2;
		public final static int RIGHT = 4;
	}

	/**
	 * The digit in a name is not its value. LARGE is 4 and FONT_4 is 5.
	 */
	public static class Font {
		public final static int SMALL = 0;
		public final static int NORMAL = 1;
		public final static int FONT_2 = 2;
		public final static int FONT_3 = 3;

		public final static int LARGE = 4;
		public final static int FONT_4 = 5;
	}

	/**
	 * These are string keys, so each value must match exactly, including case and the hyphen in
	 * "HRI-location" and "font-style".
	 */
	public static class Format {
		public final static String FORMAT_FONT_TAG = "font";
		public final static String FORMAT_ALIGN_TAG = "align";
		public final static String FORMAT_BOLD_TAG = "bold";
		public final static String FORMAT_OFFSET_TAG = "offset";
		public final static String FORMAT_WIDTH_TAG = "width";
		public final static String FORMAT_HEIGHT_TAG = "height";
		public final static String FORMAT_EXPECTEDHEIGHT_TAG = "expectedHeight";//最高期望高度
		public final static String FORMAT_GRAYLEVEL_TAG = "graylevel";
		public final static String FORMAT_REVERSE_TAG = "reverse";
		public final static String FORMAT_QRCODE_FORMAT_TAG = "qrcodeformat";
		public final static String FORMAT_DENSITY_TAG = "density";
		public final static String FORMAT_BARCODE_HRILOCATION = "HRI-location";
		public final static String FORMAT_DISTINCT = "distinct" ; //去底黑真假
		public final static String FORMAT_LINE_LFAG="line";   // 打印竖线
		public final static String FORMAT_ROWSPAC_LFAG="rowSpac";//行间距
		public final static String PRINT_FONT_STYLE="font-style";//打印样式
		public final static String FORMAT_ITALIC_LFAG="italic";//斜体
	}

	/**
	 * Plain string values, matched exactly; "up-down" is hyphenated.
	 */
	public static class HRILOCATION{
		public final static String FORMAT_BARCODE_HRILOCATION_NONE = "none";
		public final static String FORMAT_BARCODE_HRILOCATION_UP = "up";
		public final static String FORMAT_BARCODE_HRILOCATION_DOWN = "down";
		public final static String FORMAT_BARCODE_HRILOCATION_UPDOWN = "up-down";
	}

	public static class FONT_STYLE{
		public final static String DEFAULT = "DEFAULT";
		public final static String DEFAULT_BOLD = "DEFAULT_BOLD";
	}

	public static class QRCode {
		public final static int CODE_QR = 1;
		public final static int CODE_STACKED = 2;
		public final static int CODE_CHINESE = 3;
	}

	public Printer() {
		mType = TYPE_PRINTER;
	}

	public abstract int open();

	public abstract int print(byte[] printBuf);

	/**
	 * Unlike the add methods, this takes the AIDL listener type directly.
	 */
	public abstract int start(IPrinterListener listener);

	public abstract int setConfig(Bundle params);

	/**
	 * @param content    the content of text to print
	 * @param fontSize   the font size
	 * @param isBoldFont if true, print in bold
	 * @return 0 is success, other is fail
	 */
	public abstract int addStr(String content, int fontSize, boolean isBoldFont);

	/**
	 * @param content    the content of text to print
	 * @param fontSize   the font size
	 * @param isBoldFont if true, print in bold
	 * @param align      the align type
	 * @return 0 is success, other is fail
	 */
	public abstract int addStr(String content, int fontSize, boolean isBoldFont, int align);

	/**
	 * @param image the image with byte[] date
	 * @return 0 is success, other is fail
	 */
	public abstract int addImg(byte[] image);

	/**
	 * @param image the image with bitmap
	 * @return 0 is success, other is fail
	 */
	public abstract int addImg(Bitmap image);

	/**
	 * @param unit  type, may be Printer.Unit.LINE or Printer.Unit.PIXEL.
	 * @param value the amount to feed, in the given unit
	 * @return 0 is success, other is fail
	 */
	public abstract int addFeedPaper(int value, int unit);

	/**
	 * @return 0 is success, other is fail
	 */
	public abstract int addCutPaper();

	/**
	 * @param content the String to be encoded
	 * @return 0 is success, other is fail
	 */
	public abstract int addBarCode(String content);

	/**
	 * @param content the String to be encoded
	 * @return 0 is success, other is fail
	 */
	public abstract int addQrCode(String content);

	public abstract int clear();

}
