/*
 * Base type for a PIN pad device: the constructor tags the instance with TYPE_PINPAD, and
 * subclasses supply key loading, encryption, MAC, PIN entry and key management. The nested classes
 * hold the int codes and Bundle key names those methods take as arguments. PIN entry reports its
 * outcome through OnInputResultListener, while key presses go to the OnSendKeyListerner given to
 * open. Several operations are overloaded by argument count, so a caller picks the variant by the
 * parameters it has.
 */
package com.calsadex.sdk.device.pinpad;

import android.os.Bundle;

import com.calsadex.sdk.device.Device;

/**
 * PinPad device operation abstract class
 */
public abstract class PinPad extends Device {
	/**
	 * Key categories numbered 0 to 4. The KeyType class below numbers its own key codes
	 * separately, so the two sets of values must not be mixed.
	 */
	public final static int KEY_TYPE_DUKPT = 0;
	public final static int KEY_TYPE_TDUKPT = 1;
	public final static int KEY_TYPE_MASTER = 2;
	public final static int KEY_TYPE_PUBLIC = 3;
	public final static int KEY_TYPE_FIX=4;

	/**
	 * For X99, X919, CUP and X99_K8 these values equal the matching MacType codes (1, 2, 5, 8).
	 * Value 3 is ISO16609 in MacType, so a code taken from one set cannot always be read through
	 * the other.
	 */
	public final static int MAC_TYPE_CBC= 3;    //设置MAC算法类型为CBC
	public final static int MAC_TYPE_X99 = 1;	// Algorithm X9.9
	public final static int MAC_TYPE_X919 = 2;	// Algorithm X9.19
	public final static int MAC_TYPE_CUP= 5;    //设置MAC算法类型为CUP
	public final static int MAC_TYPE_X99_K8 = 8;

	/**
	 * Format codes 1 to 6 run in sequence, but the three JAPAN codes sit apart at 87 to 89. A
	 * range check on these values has to allow both runs.
	 */
	public final static int PIN_TYPE_IBM3624 = 1;
	public final static int PIN_TYPE_ANSI98 = 2;
	public final static int PIN_TYPE_ISO9564_0 = 3;
	public final static int PIN_TYPE_ISO9564_1 = 4;
	public final static int PIN_TYPE_ISO9564_2 = 5;
	public final static int PIN_TYPE_ISO9564_3 = 6;
	public final static int PIN_TYPE_JAPAN1 = 87;
	public final static int PIN_TYPE_JAPAN2 = 88;
	public final static int PIN_TYPE_JAPAN3 = 89;

	/**
	 * Single DES is 0 and triple DES is 1.
	 */
	public final static int DES_TYPE_DES = 0;
	public final static int DES_TYPE_DES3 = 1;

	/**
	 * Built-in is 0 and pluggable is 1.
	 */
	public final static int PINPAD_BUILTIN = 0;
	public final static int PINPAD_PLUGGABLE = 1;

//	Mode.MODE_3DES：进行3DES加解密、3DES版本的密码键盘。
//	Mode.MODE_SM4：进行SM4加解密、国密版的密码键盘。
//	Mode.MODE_AES：进行aes加解密、aes版本的密码键盘
	public static class Mode{
		/**
		 * The DUKPT and fixed modes add a family base to the cipher codes here. For example,
		 * MODE_DUKPT_SM4 is 0x2000 plus MODE_SM4 (0x02), giving 0x2002, and the fixed modes use
		 * the base 0x4000 the same way.
		 */
		public final static int MODE_3DES = 0x01;
		public final static int MODE_SM4 = 0x02;
		public final static int MODE_AES = 0x03;

		public static final int MODE_DUKPT_DES = 0x2001;
		public static final int MODE_DUKPT_SM4 = 0x2002;

		public static final int MODE_FIXED_DES = 0x4001;
		public static final int MODE_FIXED_SM4 = 0x4002;

	}

	public static class KeyType{
		public final static int PIN = 0x00;   //解析PIN(输入密码时使用的密钥)
		public final static int MAC = 0x01;   //解析MAC(产生报文校验码时用的密钥)
		public final static int TD = 0x02;    //交易密钥(保留)
		public final static int MAIN = 0x03;  //主密钥
		public final static int PTK = 0x04;   //解析PIN/TD/MAC
		public final static int ALL = 0x05;   //整个区域

		/**
		 * Each CBC_ code is the matching PIN, MAC or TD code with bit 0x80 set. For example, MAC
		 * 0x01 becomes CBC_MAC 0x81.
		 */
		public final static int CBC_PIN = 0x80; //解析CBC算法PIN
		public final static int CBC_MAC = 0x81;//解析CBC算法MAC
		public final static int CBC_TD = 0x82; //保留
	}

	public static class MacType{
		/**
		 * Algorithm X9.9
		 */
		public final static int ANSI_X99 = 0x01;
		/**
		 * Algorithm X9.19
		 */
		public final static int ANSI_X919 = 0x02;
		/**
		 * ISO 16609 MAC algorithm T1
		 */
		public final static int ISO16609 = 0x03;
		/**
		 * EMV, key is only the left half of the MAC key of 16, optional ；ANSIX9.9 for CBC, 同MAC_TYPE_CBC
		 */
		public final static int EMV = 0x04;	///> ANSIX9.9 for CBC, 同MAC_TYPE_CBC

		public final static int CUP = 0x05;	///> 银联

		public final static int CUP_SHORT = 0x06;	///> 银联加“0x80”操作

		public final static int ANSI_919_30 = 0x07;	//ANSI919.30 use the triple des CBC mode, no need fill 0 after the data，

		public final static int ANSI_X99_K8 = 0x08;
	}

	/**
	 * String key names. Each constant's value is the literal shown, so a lookup must use that
	 * exact spelling and case, including the upper-case NAV_BAR_HIDE.
	 */
	public static class PinStyle {
		public final static String INFO_FIRST_TEXT_COLOR = "infoFirstTextColor";
		public final static String INFO_FIRST_TEXT_SIZE = "infoFirstTextSize";
		public final static String INFO_SENCOND_TEXT_COLOR = "infoSecondTextColor";
		public final static String INFO_SENCOND_TEXT_SIZE = "infoSecondTextSize";

		public final static String BTN_OK_NOR_COLOR = "btnOKNormalColor";
		public final static String BTN_OK_PRE_COLOR = "btnOKPreColor";
		public final static String BTN_CANCEL_NOR_COLOR = "btnCancelNormalColor";
		public final static String BTN_CANCEL_PRE_COLOR = "btnCancelPreColor";
		public final static String BTN_DELETE_NOR_COLOR = "btnDeleteNormalColor";
		public final static String BTN_DELETE_PRE_COLOR = "btnDeletePreColor";
		public final static String BTN_NUM_NOR_COLOR = "btnNumNormalColor";
		public final static String BTN_NUM_PRE_COLOR = "btnNumPreColor";

		public final static String BTN_TEXT_COLOR = "btnTextColor";
		public final static String BTN_NUM_TEXT_SIZE = "btnNumTextSize";
		public final static String BTN_FUN_TEXT_SIZE = "btnFunTextSize";

		public final static String BACKGROUND_COLOR = "backGroundColor";
		public final static String DELETE_MODE = "deleteMode";
		public final static String NAV_BAR_HIDE = "NAV_BAR_HIDE";

		//auto show the custom view
		public final static String CUSTOM_VIEW_TYPE = "customViewType";
	}

	/**
	 * Sets the type field inherited from Device, so every subclass reports itself as a PIN pad
	 * without setting it again.
	 */
	public PinPad() {
		mType = TYPE_PINPAD;
	}

	/**
	 * 格式化掉电自动存储key
	 * @return
	 */
	public abstract int formatKey();

	public abstract byte[] getSerialNo();

	/**
	 * The high nibble picks the family (0x10 ECB, 0x20 CBC, 0x40 MAC, 0x80 KEK), and the low bit
	 * picks encrypt (0) or decrypt (1). The PKCS7 variants add 0x02 to the plain codes. For
	 * example, CBC_DECRYPT 0x21 becomes CBC_DECRYPT_PKCS7 0x23.
	 */
	public static class ALGORITHM {
		public final static int ECB_ENCTYPT = 0x10; 				///>ECB加密
		public final static int ECB_DECRYPT = 0x11;					///>ECB解密
		public final static int CBC_ENCRYPT = 0x20;					///>CBC加密
		public final static int CBC_DECRYPT = 0x21;					///>CBC解密

		public final static int ECB_ENCTYPT_PKCS7 = 0x12; 	///>ECB加密
		public final static int ECB_DECRYPT_PKCS7 = 0x13;		///>ECB解密
		public final static int CBC_ENCRYPT_PKCS7 = 0x22;		///>CBC加密
		public final static int CBC_DECRYPT_PKCS7 = 0x23;		///>CBC解密

		public final static int ECB_ENCRYPT_MAC = 0x40; 		///>MAC计算
		public final static int ECB_DECRYPT_MAC = 0x41;
		public final static int ECB_ENCRYPT_KEK = 0x80; 		///>KEK
		public final static int ECB_DECRYPT_KEK = 0x81;
	}

	// ==================== abstract method =================
	public abstract int open(OnSendKeyListerner listener);

	/**
	 * A five-argument overload below takes the key encryption mode and an algorithm type instead
	 * of a key entry mode.
	 */
	public abstract int updatePTK(int keyIndex, byte[] newKey, byte[] kcv, int keyEntryMode);

	public abstract int updateMasterKey(int type, byte[] key, byte[] checkValue);

	/**
	 * The two-parameter-list forms are told apart only by argument count and types. The longer
	 * form adds a key index and an algorithm type.
	 */
	public abstract int updateMasterKey(int desType, int keyIndex, byte[] keyData, byte[] keyCV, int algType);

	public abstract int updateUserKey(int keyEncrypt, int keyId, int keyIndex, byte[] key);

	public abstract int updateUserKey(int keyId, int keyEncId, int keyIndex, byte[] key, byte[] checkValue, int mode);

	public abstract int updateUserKey(int keyEncId, int keyType, int keyIndex, byte[] key, byte[] checkValue, byte[] iniData, int keyEntryMode);

	/**
	 * This overload and the six-argument one below differ only in their second parameter, a
	 * boolean here and an int flag there. outData is supplied by the caller rather than returned.
	 */
	public abstract int encryptData(int keyId,boolean isEncryptAct, byte[] initValue, byte[] inData, byte[] outData, int algType);

	public abstract int encryptData(int keyIndex, byte[] inData, byte[] outData);

	public abstract int encryptData(int keyId, int flag, byte[] initValue, byte[] inData, byte[] outData, int algType);

	/**
	 * Like encryptData, the result goes into the caller's outData array. The longer overload adds
	 * an IV and an algorithm type.
	 */
	public abstract int calculateMac(int keyIndex, byte[] inData, int desKeyType, byte[] outData);
	
	public abstract int calculateMac(int keyIndex, byte[] iv, byte[] inData, int type, byte[] outData, int algType);

	/**
	 * Unlike calculatePinBlock, this returns an int as well as reporting through the listener.
	 */
	public abstract int calculateSpecialPinBlock(int length, byte[] cardNumber, int flag, int timeoutMs, int algType, OnInputResultListener listener);

	/**
	 * Returns nothing, so the PIN block and its code come back only through the listener's
	 * onInputResult.
	 */
	public abstract void calculatePinBlock(int length, byte[] cardNumber, int flag, int timeoutMs, OnInputResultListener listener);

	public abstract void calculatePinBlock(int keyIndex, byte[] pan, int pinLen, int pinBlockType, int algorithm, int padding, OnInputResultListener listener);
	/**
	 * The two offline PIN overloads share only the timeout, the beep flag and the listener. The
	 * second one takes its random number and card public key modulus as strings.
	 */
	public abstract int calculateOfflinePin(int length, int timeoutMs, boolean isBeepOn, OnInputResultListener listener);
	public abstract int calculateOfflinePin(String randomNum, String cardPublicKeyModule, int timeOut, boolean isBeepOn, OnInputResultListener listener);

	public abstract int checkPlainOfflinePin(int timeoutMs, boolean isBeepOn, OnInputResultListener listener);

	public abstract int showText(int mode, byte[] text, boolean isHideContent);

	public abstract int cancleInput();

	public abstract int confirmInput();

	public abstract int isKeyExist(int keyType, int keyIndex, int userMode);

	public abstract int setPinLimit(byte[] pinLimit);

	/**
	 * Returns the check value as bytes, while isKeyExist above takes the same three arguments and
	 * returns an int.
	 */
	public abstract byte[] getKCV(int keyType, int keyIndex, int userMode);

	public abstract byte[] getKFirst8Bytes(int keyType, int keyIndex);

	public abstract int setPinViewStyle(Bundle params);

	public abstract int updatePTK(int keyIndex, int keyEncryptMode, byte[] ptkData, byte[] ptkCV, int algType);

	public abstract int updateKey(int keyId, byte[] ptkData, byte[] ptkCV, int algType);

	public abstract int deleteKey(int keyType,int keyIndex,int algType);

	public abstract int setSpecialMode(int specialMode, byte[] params);

	public abstract int deleteMainKey(int keyType,int keyIndex);

	/**
	 * Passed to open, and called with one int for each key event.
	 */
	public interface OnSendKeyListerner {
		void onSendKey(int key);
	}

	/**
	 * Carries a return code together with the PIN block bytes in a single callback.
	 */
	public interface OnInputResultListener {
		void onInputResult(int retCode, byte[] pinBlock);
	}
}
