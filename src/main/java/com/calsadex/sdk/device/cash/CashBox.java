/*
 * Declares the cash box calls and tags the device with TYPE_CASH. open takes a CashListener, which
 * receives the device's four status values together. The cash, advert, audio, LED, monitor and key
 * calls each return an int. CASSETTEID and CASSETTEINFO each hold one record of the raw cassette
 * data that getCassetteID and getCassetteInfo return as arrays, and their static length methods
 * give a record's size in bytes.
 */
package com.calsadex.sdk.device.cash;

import com.calsadex.sdk.device.Device;

/**
 * Cash box device operation abstract class. Besides the cash calls it drives the advertising,
 * audio, LED and key functions of the same device.
 */
public abstract class CashBox extends Device {

	public CashBox() {
		mType = TYPE_CASH;
	}

	/**
	 * Status callback given to open.
	 */
	public interface CashListener {
		/**
		 * The four values arrive in this order: hardware, advertising, audio, cash out.
		 */
		public void onGetStatus(int hwStatus, int adv_status, int audio_status, int cashout_status);
	}

	/**
	 * One cassette ID record. Its raw form is 22 bytes: currency (8), ID (8), then one byte each
	 * for bill horizontal, thickness, vertical, denomination, hopper and ID.
	 */
	public static class CASSETTEID {
		public String cCurrency;
		public String cID;
		public byte nBillHorizontal;
		public int nBillThickness;
		public int nBillVertical;
		public int nDenomination;
		public int nHopper;
		public int nID;

		/** Length of one raw record in bytes **/
		public static int getCassettleIDLen() {
			// Currency and ID take 8 bytes each, and the six one-byte fields add 6, which makes
			// 22.
			return 8 + 8 + 6;
		}
	}

	/**
	 * One cassette info record. Its raw form is the cassette ID record, then status (1), type (1),
	 * invalid count (8), logic ID (1) and the out, reject, remain and total counts (8 each).
	 */
	public static class CASSETTEINFO {
		public CASSETTEID sCassetteID;
		public int eStatus;
		public int eType;
		public int nInvalidCount;
		public int nLogicID;
		public int nOutCount;
		public int nRejectCount;
		public int nRemainCount;
		public int nTotalCount;

		/** Length of one raw record in bytes: 22 + 43 = 65 **/
		public static int getCassettleInfoLen() {
			return CASSETTEID.getCassettleIDLen() + 1 + 1 + 8 + 1 + 8 * 4;
		}
	}

	/**
	 * @param listener receives the status callbacks; it replaces the listener of an earlier open
	 */
	public abstract int open(CashListener listener);

	@Override
	public abstract int close();

	@Override
	public abstract int getStatus();

	public abstract int getHwStatus();

	public abstract int cashUnlock();

	public abstract int cashLock();

	/**
	 * nMoneyInCent counts cents, so 1250 asks for 12.50 units.
	 */
	public abstract int cashOut(int nMoneyInCent, int timeOut);

	/**
	 * The call fills sn, so the caller must size the array to hold the serial.
	 */
	public abstract int cashGetSN(int timeOut, byte[] sn);

	public abstract int advPlay(int index);

	public abstract int advStop();

	public abstract int audioPlay(int index);

	public abstract int audioStop();

	public abstract int cashClear();

	public abstract CASSETTEID[] getCassetteID();

	public abstract CASSETTEINFO[] getCassetteInfo();

	public abstract int cashAdd(int nmoneyCent);

	public abstract int monitorStart(byte[] monitor_buffer);

	public abstract int monitorEnd();

	public abstract int LedControl(int ledType, int active);

	public abstract int loadMkey(byte[] data);

	public abstract int loadWkey(byte[] data);

	public abstract int encryptCashOut(byte[] data, int flag, int timeOut);

}
