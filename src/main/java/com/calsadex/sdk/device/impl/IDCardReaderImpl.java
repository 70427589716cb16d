/*
 * Wraps a remote ID-card reader service for app code. Each call logs a start line through the
 * device manager, forwards to the binder interface obtained at construction, logs the result, and
 * turns any exception into -1 or null. Blocking card waits run on a one-thread executor, and their
 * results are posted to the main thread. Callback-based reads rely on the service calling back and
 * are likewise re-posted to the main thread. The byte-array read path unpacks a raw record locally
 * into text fields, plus a photo loaded from a file.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.calsadex.android.util.StringUtil;
import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.aidl.IIDCardListener;
import com.calsadex.sdk.device.aidl.IIDCardReader;
import com.calsadex.sdk.device.card.IDCardInfoNew;
import com.calsadex.sdk.device.card.IDCardReader;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IDCardReaderImpl extends IDCardReader {
	private String TAG = IDCardReaderImpl.class.getSimpleName() + "__SDK:";
	private IIDCardReader mIDCard = null;
	/**
	 * A single worker means readCard waits never overlap; each queued wait starts only after the
	 * previous one returns.
	 */
	ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(1);
	/**
	 * Listener callbacks are posted here so they always run on the main thread, whichever thread
	 * produced the result.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private DeviceManagerImpl mDeviceManager;
	private Context mContext;

	public IDCardReaderImpl(DeviceManagerImpl holder, int deviceType) {
		mDeviceManager = holder;
		mContext = holder.getContext();
		mType = deviceType;
		// Resolved once; if the manager has no binder for this type, asInterface yields null, and
		// every later call fails inside its try block and returns -1 or null.
		mIDCard = IIDCardReader.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}

	@Override
	public int open(byte[] port, int baudrate) {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->open start-->");
		// Arguments are checked before any remote call, so a null port or negative baud rate never
		// reaches the service and no end line is logged.
		if (port == null || baudrate < 0) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			int nret = mIDCard.open(port, baudrate);
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->open end-->" + nret);
			return nret;

		} catch (Exception e) {
			SzztDebug.e(TAG, "open failed: " + e.getMessage());
			// Any failure, including a missing service, is reported as -1 rather than thrown.
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->open end-->" + -1);
			return -1;
		}

	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->close start-->");
		try {
			int nret = mIDCard.close();
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->close end-->" + nret);
			return nret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "close failed: " + e.getMessage());
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->close end-->" + -1);
			return -1;
		}
	}

	@Override
	public int getCardInfo(byte[] info) {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo start-->");
		// The caller owns the buffer; the service fills it and its return value is passed through
		// unchanged.
		if (info == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			int nret = mIDCard.getCardInfo(info);
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo end-->" + nret);
			return nret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getCardInfo failed: " + e.getMessage());
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo end-->" + -1);
			return -1;
		}
	}

	/**
	 * Reads the string as pairs of hex digits, one byte each, then decodes them as UTF-16, which
	 * Java reads big-endian when no byte-order mark is present. For example, "00410042" gives
	 * bytes 00 41 00 42 and the text "AB". An odd trailing digit is dropped by the division, and a
	 * non-hex pair throws NumberFormatException.
	 */
	private String ucs2Hex2String(String uStr) throws UnsupportedEncodingException {
		byte[] bs = new byte[uStr.length() / 2];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) Integer.parseInt(uStr.substring(i * 2, i * 2 + 2), 16);

		}
		return new String(bs, "utf-16");

	}

	@Override
	public IDCardInfo getCardInfo() {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo start-->");
		try {
			// Fixed 2048-byte scratch buffer; a zero or negative count means no card data and
			// yields null.
			byte[] data = new byte[2048];
			int nret = mIDCard.getCardInfo(data);
			if (nret <= 0)
				return null;
		
			// Only the first nret bytes are kept, so the parsed record and its data field match
			// what the service wrote.
			byte[] info = new byte[nret];
			System.arraycopy(data, 0, info, 0, nret);
			IDCardInfo mInfo = parseIdCardInfo(info);
			
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo end-->" + mInfo);
			return mInfo;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getCardInfo failed: " + e.getMessage());
			// Parse failures, such as a short record or a non-numeric nation field, also end here
			// as null, without an end log line.
			return null;
		}
	}
	
	@Override
	public IDCardInfoNew getCardInfoNew() {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo2 start-->");
		try {
			// Unlike getCardInfo(), the service returns an already built record, so nothing is
			// decoded locally.
			IDCardInfoNew mInfo = mIDCard.getCardInfo2();
			
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->getCardInfo2 end-->");
			return mInfo;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getCardInfo2 failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Expects at least 270 bytes, since the text block starts at offset 14 and spans 256 bytes. A
	 * shorter array throws ArrayIndexOutOfBoundsException, which getCardInfo() turns into null.
	 */
	private IDCardInfo parseIdCardInfo(byte[] info) throws UnsupportedEncodingException {
		IDCardInfo mInfo = new IDCardInfo();
		mInfo.data = info;
		String text = "";

		byte[] bytes = new byte[256];
		// Swaps each byte pair so the little-endian text becomes big-endian, matching what
		// ucs2Hex2String decodes; info[14] and info[15] become bytes[1] and bytes[0].
		for (int i = 0; i < 128; i++) {
			bytes[2 * i] = info[2 * i + 1 + 14];
			bytes[2 * i + 1] = info[2 * i + 14];
		}
		
		// Fields are consecutive slices of the swapped buffer, two bytes per character, turned
		// into hex and then back into text; the name takes the first 30 bytes.
		mInfo.name = StringUtil.toHexString(bytes, 0, 30, false);
		mInfo.name = ucs2Hex2String(mInfo.name);

		// Compares the low byte of the character at bytes 30 and 31 with 0x31, the code of '1';
		// any other value, including padding, takes the second branch.
		if (bytes[31] == 0x31) 
			mInfo.sex = "男";
		else 
			mInfo.sex = "女";
		
		text = StringUtil.toHexString(bytes, 36, 52, false);
		text = ucs2Hex2String(text);
		mInfo.brithDay = text;
		
		text = StringUtil.toHexString(bytes, 52, 122, false);
		text = ucs2Hex2String(text);
		mInfo.address = text;
		
		text = StringUtil.toHexString(bytes, 122, 158, false);
		text = ucs2Hex2String(text);
		mInfo.idCardNo = text;
		
		text = StringUtil.toHexString(bytes, 158, 188, false);
		text = ucs2Hex2String(text);
		mInfo.sina = text;
		
		text = StringUtil.toHexString(bytes, 188, 204, false);
		text = ucs2Hex2String(text);
		mInfo.startTime = text;
		
		text = StringUtil.toHexString(bytes, 204, 220, false);
		text = ucs2Hex2String(text);
		mInfo.endTime = text;
		
		// The nation code is the two characters at bytes 32 to 36, parsed as a decimal number, so
		// "01" becomes 1; spaces or other non-digits throw NumberFormatException.
		text = StringUtil.toHexString(bytes, 32, 36, false);
		text = ucs2Hex2String(text);
		int nationInt = Integer.valueOf(text);
		String charNation = "";
		switch (nationInt) {
		case 1:
			charNation = "汉";
			break;
		case 2:
			charNation = "蒙古";
			break;
		case 3:
			charNation = "回";
			break;
		case 4:
			charNation = "藏";
			break;
		case 5:
			charNation = "维吾尔";
			break;
		case 6:
			charNation = "苗";
			break;
		case 7:
			charNation = "彝";
			break;
		case 8:
			charNation = "壮";
			break;
		case 9:
			charNation = "布依";
			break;
		case 10:
			charNation = "朝鲜";
			break;
		case 11:
			charNation = "满";
			break;
		case 12:
			charNation = "侗";
			break;
		case 13:
			charNation = "瑶";
			break;
		case 14:
			charNation = "白";
			break;
		case 15:
			charNation = "土家";
			break;
		case 16:
			charNation = "哈尼";
			break;
		case 17:
			charNation = "哈萨克";
			break;
		case 18:
			charNation = "傣";
			break;
		case 19:
			charNation = "黎";
			break;
		case 20:
			charNation = "傈僳";
			break;
		case 21:
			charNation = "佤";
			break;
		case 22:
			charNation = "畲";
			break;
		case 23:
			charNation = "高山";
			break;
		case 24:
			charNation = "拉祜";
			break;
		case 25:
			charNation = "水";
			break;
		case 26:
			charNation = "东乡";
			break;
		case 27:
			charNation = "纳西";
			break;
		case 28:
			charNation = "景颇";
			break;
		case 29:
			charNation = "柯尔克孜";
			break;
		case 30:
			charNation = "土";
			break;
		case 31:
			charNation = "达斡尔";
			break;
		case 32:
			charNation = "仫佬";
			break;
		case 33:
			charNation = "羌";
			break;
		case 34:
			charNation = "布朗";
			break;
		case 35:
			charNation = "撒拉";
			break;
		case 36:
			charNation = "毛南";
			break;
		case 37:
			charNation = "仡佬";
			break;
		case 38:
			charNation = "锡伯";
			break;
		case 39:
			charNation = "阿昌";
			break;
		case 40:
			charNation = "普米";
			break;
		case 41:
			charNation = "塔吉克";
			break;
		case 42:
			charNation = "怒";
			break;
		case 43:
			charNation = "乌孜别克";
			break;
		case 44:
			charNation = "俄罗斯";
			break;
		case 45:
			charNation = "鄂温克";
			break;
		case 46:
			charNation = "德昂";
			break;
		case 47:
			charNation = "保安";
			break;
		case 48:
			charNation = "裕固";
			break;
		case 49:
			charNation = "京";
			break;
		case 50:
			charNation = "塔塔尔";
			break;
		case 51:
			charNation = "独龙";
			break;
		case 52:
			charNation = "鄂伦春";
			break;
		case 53:
			charNation = "赫哲";
			break;
		case 54:
			charNation = "门巴";
			break;
		case 55:
			charNation = "珞巴";
			break;
		case 56:
			charNation = "基诺";
			break;
		// Codes outside 1 to 56 and 97, including 0, fall to the default label.
		case 97:
			charNation = "其他";
			break;
		default:
			charNation = "未知";
			break;
		}
		mInfo.nation = charNation;
		
		// The photo is not taken from info; BitmapFactory.decodeFile reads it from a fixed file
		// path and returns null when the file is missing or cannot be decoded.
		mInfo.bitmap = BitmapFactory.decodeFile("/sdcard/wltlib/zp.bmp");
		return mInfo;
	}

	@Override
	public int cancle() {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "--> cancle start-->");
		try {
			int nret = mIDCard.cancle();
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "--> cancle end-->" + nret);
			return nret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "cancle failed: " + e.getMessage());
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "--> cancle end-->" + -1);
			return -1;
		}
	}

	/**
	 * Shared between queued readCard tasks; it holds the latest wait result and keeps it after the
	 * task ends.
	 */
	private int mRet = -1;

	@Override
	public void readCard(final int timeOut, final OnIDCardListener listener) {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->readCard start-->");
		// Returns at once; the blocking wait happens on the worker thread, so the end log line is
		// written before any card is read.
		mFixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks this worker until the service reports a result or the timeout passes.
					mRet = mIDCard.waitForCard(timeOut);
					// Kept for this wait's listener: a later wait may set mRet before it runs.
					final int ret = mRet;
					if (mRet < 0) {
						SzztDebug.e(TAG, "waitForCard failed: ret=" + mRet);
					}
					// Negative results are still delivered, so the listener sees error codes as
					// well as success codes.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (null != listener) {
								listener.onNotify(ret);
							}
						}
					});
				} catch (Exception e) {
					// If the wait throws, nothing is posted and the listener is never notified.
					SzztDebug.e(TAG, "readCard failed: " + e.getMessage());
				}
			}
		});
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->readCard end-->");
	}

	@Override
	public void readIdCard(final int timeOut, final OnIDCardDataListener listener) {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->readIdCard start-->");
		try {
			// The service calls notify, which may arrive on a binder thread, so each call is
			// re-posted to the main thread with its own status and record.
			mIDCard.readIdCard(timeOut, new IIDCardListener.Stub() {
				@Override
				public void notify(final int status, final IDCardInfoNew idCardInfoNew) throws RemoteException {
					if (null != listener) {
						mHandler.post(new Runnable () {
							@Override
							public void run() {
								listener.onNotify(status, idCardInfoNew);
							}
						});
					}else {
						// Without a listener, the result is only logged and then dropped.
						SzztDebug.w(TAG, "readIdCard() listener is null!");
					}
				}
			});
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "-->readIdCard end-->");
		} catch (Exception e) {
			// If the service cannot be reached, the listener is never called.
			SzztDebug.e(TAG, "readIdCard failed: " + e.getMessage());
		}
	}
	
	@Override
	public String getSecuritySN() {
		mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "--> getSecuritySN start-->");
		try {
			String sn = mIDCard.getSecuritySN();
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "--> getSecuritySN end-->");
			return sn;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getSecuritySN failed: " + e.getMessage());
			mDeviceManager.writeAppsLog(this.mContext.getPackageName(), "--> getSecuritySN end-->" + -1);
			// null signals failure; a successful call returns whatever the service gives.
			return null;
		}
	}
}
