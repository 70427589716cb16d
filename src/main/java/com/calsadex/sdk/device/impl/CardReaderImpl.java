/*
 * Exposes a remote card reader service through the CardReaer API. The constructor resolves an
 * ICardReader proxy once from the manager's binder for the given type. Each method then logs a
 * start entry, forwards its arguments to the remote call of the same name, logs an end entry with
 * the result and returns it. On a RemoteException the error goes to the debug log, no end entry is
 * written, and the method returns -1, or an empty string for get_version and reset. The two APDU
 * methods differ from the rest in sending the command as hex text.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.HexDump;
import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.ICardReader;
import com.calsadex.sdk.device.card.CardReaer;

public class CardReaderImpl extends CardReaer {

	private DeviceManagerImpl mDeviceManager;
	/**
	 * Resolved once in the constructor and shared by every method.
	 */
	private ICardReader cardReader;
	private String TAG = CardReaderImpl.class.getSimpleName() + "__" + "SDK:";
    private Context mContext;

    public CardReaderImpl(DeviceManagerImpl deviceManagerImpl, int type) {
		this.mContext = deviceManagerImpl.getContext();
		this.mDeviceManager = deviceManagerImpl;
		mType = type;
		cardReader = ICardReader.Stub.asInterface(deviceManagerImpl.getDeviceBinderByType(mType));
	}

    @Override
    /**
     * <P>Open device
     * <P/>
     *
     */
	public int open() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
		try {
            // The remote result is returned unchanged. Only a RemoteException is mapped to -1, so
            // a -1 from the service and a failed call look alike.
            int ret = cardReader.open();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "open " + e.getMessage());
            return -1;
        }
	}

    @Override
    /**
     * <P>Close device
     * <P/>
     *
     */
	public int close() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
		try {
            int ret = cardReader.close();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "close " + e.getMessage());
            return -1;
        }
	}


    @Override
    /**
	 * <P>Getting device versions
	 * <P/>
	 *
	 */
	public String get_version() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->get_version start-->");
		try {
            // A null from the service is returned as is; only a RemoteException becomes the empty
            // string.
            String version = cardReader.get_version();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->get_version end-->" + version);
            return version;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "get_version " + e.getMessage());
		}
		return "";
	}

    @Override
    public String reset() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->reset start-->");
        try {
            // Same contract as get_version: the service's string is returned directly, and a
            // RemoteException yields an empty string.
            String result = cardReader.reset();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->reset end-->" + result);
            return result;
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "reset " + e.getMessage());
        }
        return "";
    }

    @Override
    /**
	 *  <P>Card entry
	 *  <P/>
	 *
	 */
	public int entry(int p_stMode) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->entry start-->");
        try {
            // p_stMode is forwarded without any check here.
            int ret = cardReader.entry(p_stMode);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->entry end-->" + ret);
            return ret;
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "entry " + e.getMessage());
        }
        return -1;
    }

    @Override
    /**
     * <P>Moving card
     * <P/>
     *
     */
    public int goto_positon(int iPositon) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->goto_positon start-->");
        try {
            // iPositon is passed through unchecked, and -1 is also the result when the remote call
            // throws.
            int ret = cardReader.goto_positon(iPositon);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->goto_positon end-->" + ret);
            return ret;
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "goto_positon " + e.getMessage());
        }
        return -1;

    }

    @Override
    public int set_defpositon(int iPositon) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->set_defpositon start-->");
        try {
            // Like goto_positon, the position is forwarded unchecked and a RemoteException gives
            // -1.
            int ret = cardReader.set_defpositon(iPositon);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->set_defpositon end-->" + ret);
            return ret;
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "set_defpositon " + e.getMessage());
        }
        return -1;
    }

    @Override
    /**
     * <P>Is there a card
     * <P/>
     *
     */
	public int have_card() {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->have_card start-->");
		try {
            int ret = cardReader.have_card();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->have_card end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "have_card " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Gets the card type
	 * <P/>
	 *
	 * @param atr
	 *            atr
	 */
	public int card_type(byte[] atr) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->card_type start-->");
		try {
            // The atr array goes to the service as given. The method returns the service's result,
            // or -1 when the call throws.
            int ret = cardReader.card_type(atr);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->card_type end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "card_type " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Reads the magnetic card
	 * <P/>
     *
	 */
	public int magread(byte[] acct_info, byte[] mag2, byte[] mag3) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->magread start-->");
		try {
            // The caller's buffers are passed straight through; this wrapper neither allocates nor
            // trims them, unlike BarcodeImpl.scan.
            int ret = cardReader.magread(acct_info, mag2, mag3);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->magread end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "magread " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Reads all magnetic tracks
	 * <P/>
	 *
	 */
	public int magread_all(byte[] acct_info, byte[] mag1, byte[] mag2, byte[] mag3) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->magread_all start-->");
		try {
            // Same pass-through as magread, with mag1 added as a fourth caller-supplied buffer.
            int ret = cardReader.magread_all(acct_info, mag1, mag2, mag3);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->magread_all end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "magread_all " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Reset the card
	 * <P/>
	 *
	 */
	public int contact_reset(int iMode, byte[] ATR) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->contact_reset start-->");
		try {
            // iMode and the ATR buffer are forwarded unchanged, and the service's int result is
            // returned.
            int ret = cardReader.contact_reset(iMode, ATR);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->contact_reset end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "contact_reset " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Send instructions
	 * <P/>
	 *
	 */
	public int contact_apdu(byte[] inapdu, byte[] outapdu) {
		try {
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->contact_apdu start-->");
			// The command bytes are converted to hex text before sending; for example, the 5 bytes
			// 00 84 00 00 08 become the 10 characters 0084000008. The reply comes back through
			// outapdu, which is passed through untouched.
			int ret = cardReader.contact_apdu(HexDump.toHexString(inapdu).getBytes(), outapdu);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->contact_apdu end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "contact_apdu " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Polls for a contactless card
	 * <P/>
	 *
	 */
	public int rfid_polling(int iType, byte[] ATR) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->rfid_polling start-->");
		try {
            // iType and the ATR buffer are forwarded unchanged, and the service's result is
            // returned.
            int ret = cardReader.rfid_polling(iType, ATR);
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->rfid_polling end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "rfid_polling " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>Send instructions to the contactless card
	 * <P/>
	 *
	 */
	public int rfid_apdu(byte[] inapdu, byte[] outapdu) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->rfid_apdu start-->");
		try {
			// Uses the same hex-text encoding as contact_apdu, so a 4-byte command becomes 8
			// characters, but sends it through the rfid_apdu remote call.
			int ret = cardReader.rfid_apdu(HexDump.toHexString(inapdu).getBytes(), outapdu);
			mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->rfid_apdu end-->" + ret);
			return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "rfid_apdu " + e.getMessage());
		}
		return -1;
	}

    @Override
    /**
	 * <P>CardReader rejected
	 * <P/>
	 *
	 */
	public int reject() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->reject start-->");
		try {
            // Returns the service's result, or -1 when the remote call throws.
            int ret = cardReader.reject();
            mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->reject end-->" + ret);
            return ret;
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "reject " + e.getMessage());
		}
		return -1;
	}


}
