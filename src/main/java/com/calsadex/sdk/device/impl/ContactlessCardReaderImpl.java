/*
 * Adapts the SDK's contactless reader API to a remote reader service reached over Binder. The
 * constructor resolves the service proxy from DeviceManagerImpl by device type, and most methods
 * re-resolve it if it is still null, forward their arguments, log start and end through
 * writeAppsLog, and turn a caught exception into -1 or null. Null buffer arguments are rejected up
 * front with Constants.Error.DEVICE_API_PARAM_ERROR before any remote call. Found-card data
 * arrives through a Binder listener that open() registers; it fills mCardInfo under the object's
 * monitor, which getCardInfo() also locks, while powerOn() caches the ATR that getATR() returns.
 * makeNFC() chains several remote calls: it builds a payload, opens the reader, and when a card is
 * found writes that payload to the card inside a Binder callback, reporting the outcome on the
 * main thread.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.calsadex.android.util.HexDump;
import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.aidl.IContactlessCardReader;
import com.calsadex.sdk.device.aidl.IContactlessCardReaderListener;
import com.calsadex.sdk.device.aidl.IONContactlessCardReaderLisener;
import com.calsadex.sdk.device.aidl.IPosNfcListener;
import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.ContactlessCardReader;
import com.calsadex.sdk.device.card.M1KeyType;

import java.util.Arrays;

public class ContactlessCardReaderImpl extends ContactlessCardReader {
	private String TAG = ContactlessCardReaderImpl.class.getSimpleName() + "__SDK:";
	private DeviceManagerImpl mDeviceManager;
	private Context mContext;
	/**
	 * Proxy to the remote reader service. It is null when DeviceManagerImpl had no binder for
	 * mType, and getContactlessCard() re-resolves it before each remote call.
	 */
	private IContactlessCardReader mIContactlessReader;
	/**
	 * ATR from the last powerOn() whose byte count fit the buffer. It is kept across later calls
	 * until the next non-negative powerOn() result replaces it.
	 */
	private ATR attachATR;
	/**
	 * Last event code delivered to contactlessCardNotify, or -1 until the first notification
	 * arrives. It is written under the instance monitor.
	 */
	private int mCardEvent = -1;
	/** 找到卡事件 **/
	public static int CONTACTLESS_CARD_EVENT_FOUND_CARD = 0;
	/** 操作超时事件 **/
	public static int CONTACTLESS_CARD_EVENT_TIME_OUT = 1;
	/** 通讯错误事件 **/
	public static int CONTACTLESS_CARD_EVENT_COMM_ERROR = 2;
	/** 取消事件 **/
	public static int CONTACTLESS_CARD_EVENT_USER_CANCEL = 3;
	/**
	 * Single Binder callback object, created on the first open() or makeNFC() and reused
	 * afterwards, so the service always receives the same listener instance.
	 */
	private ContactlessCardReaderListener mListener = null;
	/**
	 * Card data parsed from the latest found-card notification. open() and waitForCard() reset it
	 * to null so that an earlier card is not reported.
	 */
	private CardInfo mCardInfo;
	/**
	 * Posts service callbacks from Binder threads to the main thread; the POS-to-NFC and makeNFC
	 * paths use it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Stores the device type in the inherited mType before resolving the binder, because
	 * getContactlessCard() later looks the service up by that same value.
	 */
	public ContactlessCardReaderImpl(DeviceManagerImpl holder,int deviceType) {

		// get device info
		mDeviceManager = holder;
		mContext = mDeviceManager.getContext();
		mType = deviceType;

		// get contactless reader service object
		mIContactlessReader = IContactlessCardReader.Stub
				.asInterface(holder.getDeviceBinderByType(mType));

	}

	/**
	 * Resolves the proxy lazily: the binder is requested again only while the field is still null,
	 * so a proxy obtained once is kept for the object's lifetime. If the manager still has no
	 * binder, asInterface yields null and the field stays null.
	 */
	public void getContactlessCard() {
		if (mIContactlessReader == null) {
			mIContactlessReader = IContactlessCardReader.Stub
					.asInterface(mDeviceManager.getDeviceBinderByType(mType));
		}
	}

	/**
	 * Receives event notifications from the service on a Binder thread, together with an optional
	 * card payload.
	 */
	private class ContactlessCardReaderListener extends
			IContactlessCardReaderListener.Stub {

		@Override
		public int contactlessCardNotify(int nEvent, byte[] byAtrBytes)
				throws RemoteException {
			// Writes mCardEvent and mCardInfo under the outer object's monitor, the same lock
			// getCardInfo() reads under. notifyAll then wakes any thread waiting on that monitor.
			synchronized (ContactlessCardReaderImpl.this) {
				try {
					mCardEvent = nEvent;
					// The payload is read as SAK, two ATQA bytes and then the UID. Only payloads
					// longer than three bytes create a new CardInfo; shorter ones leave mCardInfo
					// unchanged. Example: a 7-byte array gives SAK from byte 0, ATQA0 from byte 1,
					// ATQA1 from byte 2 and a 4-byte uid from bytes 3 to 6.
					if (byAtrBytes.length > 3) {
						mCardInfo = new CardInfo();
						mCardInfo.SAK = byAtrBytes[0];
						mCardInfo.ATQA0 = byAtrBytes[1];
						mCardInfo.ATQA1 = byAtrBytes[2];
						mCardInfo.uid = new byte[byAtrBytes.length - 3];
						System.arraycopy(byAtrBytes, 3, mCardInfo.uid, 0,
								mCardInfo.uid.length);
					}
					ContactlessCardReaderImpl.this.notifyAll();
				} catch (Exception e) {
					// A null array makes the length check throw. The exception is caught and
					// logged here, and the method still returns 0 to the service.
					SzztDebug.e(TAG, "contactlessCardNotify failed: " + e .getMessage());
				}
			}
			return 0;
		}
	}

	/**
	 * Registers the callback and opens the reader. mbForceClosed and mCardInfo are reset before
	 * the remote call so that a reopened reader starts with no forced-close flag and no old card.
	 * mStatus moves to STATUS_IDLE only on a non-negative result, so a failed open leaves the
	 * previous status, including STATUS_CLOSED, in place.
	 */
	@Override
	public int open() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->open start-->");
		int ret = -1;
		if (mListener == null) {
			mListener = new ContactlessCardReaderListener();
		}
		try {
			mbForceClosed = false;
			mCardInfo = null;
			getContactlessCard();
			ret = mIContactlessReader.open(mListener);
			if (ret >= 0) {
				mStatus = STATUS_IDLE;
			}
		} catch (Exception e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "open failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->open end-->"+ret);
		return ret;
	}

	/**
	 * Blocks in the service for up to nWaitMs; the fixed 0 and 1 arguments are passed through
	 * unchanged. mCardInfo is cleared first, so getCardInfo() shows only a card reported during
	 * this wait. Only RemoteException is caught here; other exceptions propagate to the caller.
	 */
	@Override
	public int waitForCard(int nWaitMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->waitForCard start-->");
		int ret = -1;
		mCardInfo = null;
		try {
			getContactlessCard();
			ret = mIContactlessReader.waitForCard( 0, 1, nWaitMs);
		} catch (RemoteException e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "waitForCard failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->waitForCard end-->"+ret);
		return ret;
	}

	/**
	 * Returns the value cached by powerOn() without contacting the service. It is null before any
	 * powerOn() that stored an ATR.
	 */
	@Override
	public ATR getATR() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getATR start-->"+attachATR);
		return attachATR;
	}

	/**
	 * Arrays.toString prints a null array as "null", so this log line runs before the null check
	 * without failing. The method returns the service result directly, or -1 on any exception.
	 */
	@Override
	public int sendCommand(int cmdId, byte[] cmd) {
		SzztDebug.d(TAG, "cmdId:"+cmdId+" cmd:"+Arrays.toString(cmd));
		if (cmd == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			getContactlessCard();
			return mIContactlessReader.sendControlCommand(cmdId, cmd);
		} catch (Exception e) {
			SzztDebug.e(TAG, "sendCommand failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * Returns the service's close result, or -1 if the call throws; mStatus is STATUS_CLOSED in
	 * both cases.
	 */
	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> close start-->");
		try {
			// Set before the remote close, so getCardInfo() reports no card even when that call
			// throws.
			mStatus = STATUS_CLOSED;
			getContactlessCard();
			int ret= mIContactlessReader.close();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> close end-->"+ret);
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "close failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * Sends one APDU and hands responseBuffer to the service. The return value is passed back
	 * unchanged, or stays -1 when the call throws.
	 */
	@Override
	public int transmit(byte[] apdu, byte[] responseBuffer) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> transmit start-->");
		if (apdu == null || responseBuffer == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.transmit(apdu, responseBuffer);
		} catch (Exception e) {
			SzztDebug.e(TAG, "transmit failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> transmit end-->"+ret);
		return ret;
	}

	/**
	 * Works like the two-argument transmit but also passes psam, through the service's transmit2
	 * call.
	 */
	@Override
	public int transmit(int psam, byte[] apdu, byte[] responseBuffer) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> transmit start-->");
		if (apdu == null || responseBuffer == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.transmit2(psam, apdu, responseBuffer);
		} catch (Exception e) {
			SzztDebug.e(TAG, "transmit2 failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> transmit end-->"+ret);
		return ret;
	}

	@Override
	public CardInfo getCardInfo() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getCardInfo start-->"+mCardInfo);
		// Locks the same monitor that contactlessCardNotify writes under. While mStatus is STATUS_CLOSED
		// this reports no card, whatever mCardInfo holds.
		synchronized (this) {
			if (mStatus == STATUS_CLOSED) return null;
			return mCardInfo;
		}
	}

	/**
	 * The two one-element arrays are handed to the service as output slots, but their contents are
	 * never read here. Only the service's return value comes back, or -1 on an exception.
	 */
	@Override
	public int getCardType() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getCardType start-->");
		int ret = -1;
		int[] pHasMoreCards = new int[1];
		int[] pCardType = new int[1];
		try {
			getContactlessCard();
			ret = mIContactlessReader.getCardtype( pHasMoreCards, pCardType);
		} catch (Exception e) {
			SzztDebug.e(TAG, "getCardtype failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getCardType end-->" + ret);
		return ret;
	}

	/**
	 * Authenticates a sector with arrPin and passes nPinType through as given. A null arrPin
	 * returns DEVICE_API_PARAM_ERROR without any remote call.
	 */
	@Override
	public int verifyPinMifare(int nSectorIndex, int nPinType, byte[] arrPin) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> verifyPinMifare start-->");
		if (arrPin == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.verifyPinMifare( nSectorIndex, nPinType, arrPin);
		} catch (Exception e) {
			SzztDebug.e(TAG, "verifyPinMifare failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> verifyPinMifare end-->" + ret);
		return ret;
	}

	/**
	 * arrOutBuffer goes to the service as the destination for the block data; its size is not
	 * checked here.
	 */
	@Override
	public int readMifare(int nSectorIndex, int nBlockIndex, byte[] arrOutBuffer) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> readMifare start-->");
		if (arrOutBuffer == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.readMifare( nSectorIndex, nBlockIndex, arrOutBuffer);
		} catch (Exception e) {
			SzztDebug.e(TAG, "readMifare failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> readMifare end-->" + ret);
		return ret;
	}

	/**
	 * arrInData goes to the service unchanged; only a null array is rejected locally.
	 */
	@Override
	public int writeMifare(int nSectorIndex, int nBlockIndex, byte[] arrInData) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> writeMifare start-->");
		if (arrInData == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.writeMifare( nSectorIndex, nBlockIndex, arrInData);
		} catch (Exception e) {
			SzztDebug.e(TAG, "writeMifare failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> writeMifare end-->" + ret);
		return ret;
	}

	/**
	 * Asks the service for its status instead of reading the inherited mStatus field, so the
	 * result can differ from the status that open() and close() set locally.
	 */
	@Override
	public int getStatus() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getStatus start-->");
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.status();
		} catch (Exception e) {
			SzztDebug.e(TAG, "getStatus failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getStatus end-->" + ret);
		return ret;
	}

	@Override
	public int powerOn(byte[] buffer) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> powerOn start-->");
		int ret = -1;
		try {
			getContactlessCard();
			// buffer goes to the service unchecked and may be null. On success the service returns
			// the count of ATR bytes that it wrote into buffer.
			ret = mIContactlessReader.attachTarget(buffer);
			if (ret >= 0) {
				// Example: with a 32-byte buffer and a result of 10, the ATR holds bytes 0 to 9. A
				// result of 0, a null buffer or a count above the buffer length stores null, and a
				// negative result leaves the previous ATR in place.
				attachATR = ret > 0 && buffer != null && ret <= buffer.length
						? new ATR(Arrays.copyOf(buffer, ret)) : null;
			}
		} catch (Exception e) {
			SzztDebug.e(TAG, "powerOn failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> powerOn end-->" + ret);
		return ret;
	}

	/**
	 * Ends the card search and then detaches. detachTarget runs only if searchTargetEnd returned a
	 * non-negative value, so the result is either the negative search result or the detach result.
	 */
	@Override
	public int powerOff() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> powerOff start-->");
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.searchTargetEnd();
			if (ret >= 0) {
				ret = mIContactlessReader.detachTarget();
			}
		} catch (Exception e) {
			SzztDebug.e(TAG, "powerOff failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> powerOff end-->" + ret);
		return ret;
	}

	/**
	 * opmode selects the value operation in the service and is passed through unchecked; arrInData
	 * must be non-null.
	 */
	@Override
	public int mifareOpValue(int opmode, int nSectorIndex, int nBlockIndex,
			byte[] arrInData) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> mifareOpValue start-->");
		if (arrInData == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.mifareOpValue(opmode, nSectorIndex,
					nBlockIndex, arrInData);
		} catch (Exception e) {
			SzztDebug.e(TAG, "mifareOpValue failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> mifareOpValue end-->" + ret);
		return ret;
	}

	/**
	 * Forwards sector and block unchanged and returns the service result, or -1 on an exception.
	 */
	@Override
	public int mifareTransfer(int nSectorIndex, int nBlockIndex) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->mifareTransfer start-->");
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader
					.mifareTransfer(nSectorIndex, nBlockIndex);
		} catch (Exception e) {
			SzztDebug.e(TAG, "mifareTransfer failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->mifareTransfer end-->" + ret);
		return ret;
	}

	@Override
	public int mifareRestore(int nSectorIndex, int nBlockIndex) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->mifareRestore start-->");
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.mifareRestore(nSectorIndex, nBlockIndex);
		} catch (Exception e) {
			SzztDebug.e(TAG, "mifareTransfer failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->mifareRestore end-->" + ret);
		return ret;
	}

	/**
	 * Only RemoteException is caught; the service's cancel result is returned as is.
	 */
	@Override
	public int cancel() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->cancel start-->");
		int ret = -1;
		try {
			getContactlessCard();
			ret = mIContactlessReader.cancel();
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "cancel failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->cancel end-->" + ret);
		return ret;
	}
	/**
	 * A second main-looper Handler, used only by listenForCard. It posts to the same thread as
	 * mHandler.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Returns right after registering and discards the service call's result. Each event and error
	 * code from the service is re-posted to the main thread, where a null listener makes the
	 * posted task do nothing. A RemoteException is logged and not reported to the caller.
	 */
	@Override
	public void listenForCard(int timeOut,
			final onContactlessListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->listenForCard start-->");
		try {
			getContactlessCard();
			mIContactlessReader.listenForCard(0, 1, timeOut,
					new IONContactlessCardReaderLisener.Stub() {

						@Override
						public int onNitify(final int nEvent, final int errorCode)
								throws RemoteException {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									if (listener != null) {
										listener.onNotify( nEvent,  errorCode);
									}
									
								}
							});
							return 0;
						}
					});
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "listenForCard failed: " + e .getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->listenForCard end-->");
	}

	/**
	 * The service writes into a 256-byte scratch buffer and returns a length. A result of 0 or
	 * less returns null; otherwise the first nlen bytes are copied out, so an nlen of 4 returns a
	 * 4-byte array. The String built from those bytes is used only for the log line.
	 */
	@Override
	public byte[] getUid() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getUid start-->");
		try {
			byte[] buffer = new byte[256];
			getContactlessCard();
			int nlen=mIContactlessReader.getUid(buffer);
			if (nlen <= 0) return null;
			byte[] uid = new byte[nlen];
			System.arraycopy(buffer, 0, uid, 0, nlen);
			String str=new String(uid);
			
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> getUid end-->"+str);
			return uid;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "getUid failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Uses the same copy-out scheme as getUid(), with the service's getAts call.
	 */
	@Override
	public byte[] getAts() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> getAts start-->");
		try {
			byte[] buffer = new byte[256];
			getContactlessCard();
			int nlen=mIContactlessReader.getAts(buffer);
			if (nlen <= 0) return null;
			byte[] ats = new byte[nlen];
			System.arraycopy(buffer, 0, ats, 0, nlen);
			String str=new String(ats);
			
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> getAts end-->"+str);
			return ats;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "getAts failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Blocks in the service and returns its code, or -1 on RemoteException.
	 */
	@Override
	public int waitRemove() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> waitRemove start-->");
		try {
			getContactlessCard();
			int nret =mIContactlessReader.waitRemove();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> waitRemove end-->"+nret);
			return nret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "waitRemove failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * Unlike listenForCard, this invokes the listener directly on the Binder thread that delivers
	 * the callback, not on the main thread. The event and error code are dropped.
	 */
	@Override
	public void listenCardRemove(final OnCardRemoveListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> listenCardRemove start-->");
		try {
			getContactlessCard();
			mIContactlessReader
					.listenCardRemove(new IONContactlessCardReaderLisener.Stub() {

						@Override
						public int onNitify(final int nEvent, final int errorCode)
								throws RemoteException {
							if (listener != null) {
								listener.onRemove();
							}
							return 0;
						}
					});
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "listenCardRemove failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> listenCardRemove end-->");
	}

	/**
	 * Passes the event code to the listener, still on the Binder thread. It catches any exception,
	 * not only RemoteException.
	 */
	@Override
	public void listenCardRemove(final OnCardRemoveListener2 listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->listenCardRemove start-->");
		try {
			getContactlessCard();
			mIContactlessReader
					.listenCardRemove(new IONContactlessCardReaderLisener.Stub() {

						@Override
						public int onNitify(final int nEvent, int errorCode)
								throws RemoteException {
							if (listener != null) {
								listener.onRemove(nEvent);
							}
							return 0;
						}
					});
		} catch (Exception e) {
			SzztDebug.e(TAG, e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->listenCardRemove end-->");
	}

	/**
	 * keyType and key go to the service unchanged; a null key is rejected before the remote call.
	 */
	@Override
	public int verify(int keyType, byte[] key) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> verifye start-->");
		if (key == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			getContactlessCard();
			int nret =mIContactlessReader.verify(keyType, key);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> verifye end-->"+nret);
			return nret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "verify failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * area and address are passed through, and data goes to the service as the destination buffer.
	 */
	@Override
	public int read(int area, int address, byte[] data) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> read start-->");
		if (data == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			getContactlessCard();
			int nret =mIContactlessReader.read(area, address, data);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> read end-->"+nret);
			return nret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "read failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * area and address are passed through with data; the service result is returned, or -1 on
	 * RemoteException.
	 */
	@Override
	public int write(int area, int address, byte[] data) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> write start-->");
		if (data == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			getContactlessCard();			
			int nret =mIContactlessReader.write(area, address, data);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> write end-->"+nret);
			return nret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "write failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * The status callback is re-posted to the main thread through mHandler, and nothing is posted
	 * when the listener is null. The method returns the service's immediate result, so statuses
	 * arrive later.
	 */
	@Override
	public int makePosToNfc(String OilType, String amount, String liter,
			String ID, int timeout, final PosNfcListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> makePosToNfc start-->");
		try {			
			getContactlessCard();	
			int nret =mIContactlessReader.makePosToNfc(OilType, amount, liter, ID,
					timeout, new IPosNfcListener.Stub() {

						@Override
						public void onNotify(final int status)
								throws RemoteException {
							if (listener != null) {
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										listener.onNotify(status);
										
									}
								});
							}
						
							
						
						}
					});
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> makePosToNfc end-->"+nret);
			return nret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "makePosToNfc failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * Returns the service's result, or -1 on RemoteException.
	 */
	@Override
	public int closePosNfc() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->  closePosNfc start-->");
		try {
			getContactlessCard();	
			int nret =mIContactlessReader.closePosNfc();
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->  closePosNfc end-->"+nret);
			return nret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "closePosNfc failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * The service builds the Bitmap, and it is returned as received; the result is null on
	 * RemoteException.
	 */
	@Override
	public Bitmap makeQR(String OilType, String amount, String liter,
			String ID, int width) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> makeQR start-->");
		try {		
			getContactlessCard();	
			Bitmap bitmap=mIContactlessReader.makeQR(OilType, amount, liter, ID, width);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> makeQR end-->"+bitmap);
			return bitmap;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "makeQR failed: " + e.getMessage());
		}
		return null;
	}
	
	
	/**
	 * Card-found callback for makeNFC(). It runs on a Binder thread and makes its remote calls
	 * synchronously there, then reports to mNFCListener on the main thread through mHandler.
	 * Status codes: 0 means all blocks were written, -2 a card type other than 2 or 3, -3 failed
	 * verification, -4 a failed block write, and -5 a non-zero errorCode from the service.
	 */
	private IONContactlessCardReaderLisener nfcCardReaderLisener=new IONContactlessCardReaderLisener.Stub() {

		@Override
		public int onNitify(int nEvent, final int errorCode) throws RemoteException {
			if (errorCode == 0) {
				int[] pHasMoreCards = new int[1];
				int[] pCardType = new int[1];
				byte[] buffer=new byte[256];
				int ret=mIContactlessReader.attachTarget(buffer);
				int  type=mIContactlessReader.getCardtype(pHasMoreCards, pCardType);
				// Only card types 2 and 3 go on to authentication; any other type reports -2 and
				// tears down.
				if (type == 2||type == 3) {//m1 卡 和 m1 8K 卡
	                // Authenticates sector 3 with key type A and a fixed key parsed from the hex
	                // string. Every later write targets that same sector.
	                ret =mIContactlessReader.verifyPinMifare(3, M1KeyType.KEYTYPE_A, HexDump.hexStringToByteArray("FFFFFFFFFFFF"));
	                if (ret >= 0) {
	                	byte[] block=new byte[16];
	                	int sectorIndex=3;
	                	// Writes blocks 0, 1 and 2 of sector 3 from consecutive 16-byte slices of
	                	// mData, block i taking bytes i*16 to i*16+15, so mData must hold at least
	                	// 48 bytes. Example: i = 2 copies bytes 32 to 47.
	                	for (int i = 0; i < 3; i++) {
	                		System.arraycopy(mData, i*16, block, 0, 16);
	                		ret =mIContactlessReader.writeMifare(sectorIndex, i, block);
	                		// The first failed write stops the loop, reports -4 and tears down;
	                		// the remaining blocks are not attempted.
	                		if (ret<0) {
	                			mHandler.post(new Runnable() {
	        						
	        						@Override
	        						public void run() {
	        							if (mNFCListener != null) {
	        								mNFCListener.onNotify(-4,"写卡失败");
	        							}
	        							
	        						}
	        					});
	        					// Every exit after attachTarget tears down in the same order: end
	        					// the search, detach the card, then close the reader that
	        					// makeNFC() opened.
	        					mIContactlessReader.searchTargetEnd();
	        					mIContactlessReader.detachTarget();
	        					mIContactlessReader.close();
	        					return 0;
							}
	    				}
	                	// Reached only when all three writes returned a non-negative value.
	                	mHandler.post(new Runnable() {
    						
    						@Override
    						public void run() {
    							if (mNFCListener != null) {
	    							mNFCListener.onNotify(0,"写卡成功");
								}
    							
    						}
    					});
	                	mIContactlessReader.searchTargetEnd();
    					mIContactlessReader.detachTarget();
    					mIContactlessReader.close();
					}else {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (mNFCListener != null) {
									mNFCListener.onNotify(-3,"密码错误");
								}
								
							}
						});
						mIContactlessReader.searchTargetEnd();
						mIContactlessReader.detachTarget();
						mIContactlessReader.close();
					}
				}else {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (mNFCListener != null) {
								mNFCListener.onNotify(-2,"请使用M1卡");
							}
						}
					});
					mIContactlessReader.searchTargetEnd();
					mIContactlessReader.detachTarget();
					mIContactlessReader.close();
				}
			}else{
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mNFCListener != null) {
							mNFCListener.onNotify(-5,"寻卡失败");
						}
						
					}
				});
				// With no card found, only close() is called, because nothing was attached on this
				// path.
				mIContactlessReader.close();
				
			}
			return 0;
		}
	};
	/**
	 * Listener and payload shared between makeNFC() and the callback above. A later makeNFC() call
	 * replaces both, so a callback still pending sees the newer values.
	 */
	private NFCListener mNFCListener;
	private byte[] mData = null;
	/**
	 * Starts the write-to-card flow: the service builds the payload from the four strings, the
	 * reader is opened with the shared listener, and listening starts with nfcCardReaderLisener,
	 * whose callback does the write. A null payload returns -1 before the reader is opened, and a
	 * failed open closes the reader and returns -1. Otherwise the open result is returned and the
	 * write outcome arrives later through the listener.
	 */
	@Override
	public int makeNFC(String OilType, String amount, String liter, String ID,
			int timeout, final NFCListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> makeNFC start-->");
		try {		
			mNFCListener = listener;
			// Cleared before the remote call so that a failed build leaves no earlier payload for
			// the callback.
			mData = null;
			getContactlessCard();	
			byte[] data=mIContactlessReader.makeNFCData(OilType, amount, liter, ID);
			if (data == null) {
				return -1;
			}
			mData = data;
			if (mListener == null) {
				mListener = new ContactlessCardReaderListener();
			}
			int ret = mIContactlessReader.open(mListener);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> makeNFC end-->"+ret);
			if (ret >= 0) {
				// Unlike the public listenForCard, the second argument here is 0, and this call's
				// result is not checked.
				mIContactlessReader.listenForCard( 0, 0, timeout, nfcCardReaderLisener );
				return ret;
			}else{
				mIContactlessReader.close();
				return -1;
			}
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "makeNFC failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * Forwards a raw exchange with its own timeout, passing rcv as the receive buffer, and returns
	 * the service's value.
	 */
	@Override
	public int escape(int index, byte[] send, byte[] rcv, int timeout) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> escape start-->");
		if (send == null || rcv == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {	
			getContactlessCard();	
			int ret =mIContactlessReader.escape(index, send, rcv, timeout);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> escape end-->"+ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "escape failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * data is not null-checked here and goes to makeQRByData as given.
	 */
	@Override
	public Bitmap makeQR(byte[] data, int width) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"--> makeQR start-->");
		try {		
			getContactlessCard();	
			Bitmap bitmap=mIContactlessReader.makeQRByData(data, width);
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"--> makeQR end-->"+bitmap);
			return bitmap;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "makeQR failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Handles the callback the same way as the string overload, but through makePosToNfc2; data is
	 * passed unchecked.
	 */
	@Override
	public int makePosToNfc(byte[] data, int timeout, final PosNfcListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->makePosToNfc start-->");
		try {			
			getContactlessCard();	
			int ret= mIContactlessReader.makePosToNfc2(data, timeout, new IPosNfcListener.Stub() {
				
				@Override
				public void onNotify(final int status) throws RemoteException {
					if (listener != null) {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								listener.onNotify(status);
								
							}
						});
					}
					
				}
			});
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->makePosToNfc end-->"+ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "makePosToNfc failed: " + e.getMessage());
		}
		return -1;
	}

	/**
	 * sendLen is passed separately from Send and is not compared with its length, and revLen is a
	 * byte array handed to the service alongside recv. Errors are logged through Log rather than
	 * SzztDebug and leave the result at -1.
	 */
	@Override
	public int mifareFree(int cfgCmd, byte[] Send, int sendLen,
			byte[] recv, byte[] revLen, int tmOut) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->mifareFree start-->");
		if (Send == null || recv == null || revLen == null) {
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}

		int nret = -1;
		try {
			getContactlessCard();
			nret = mIContactlessReader.mifareFree( cfgCmd, Send, sendLen, recv, revLen, tmOut);
		} catch (Exception e) {
			Log.e(TAG, "mifare Free sdk2 failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->mifareFree end-->"+nret);
		return nret;
	}
}
