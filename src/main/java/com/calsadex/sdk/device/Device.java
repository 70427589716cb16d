/*
 * Abstract base for device objects. It holds a type code, whether the device is built-in or
 * pluggable, a status code and two force flags. The TYPE_ constants double as indexes into
 * DEVICE_NAME, which toString uses to label the device together with its integration type. The
 * base close and getStatus return -1 and STATUS_UNKNOWN without reading any field.
 */
package com.calsadex.sdk.device;

/**
 *  All device classes were extented from here.
 * 
 */
public abstract class Device{
	public static final int DEVICE_BUILTIN = 0;
	public static final int DEVICE_PLUGGABLE = 1;

	/**
	 * mType holds one of the TYPE_ values below and starts at TYPE_UNKNOWN.
	 */
	protected int mType;
	/**
	 * mIntegrationType holds DEVICE_BUILTIN or DEVICE_PLUGGABLE.
	 */
	protected int mIntegrationType;
	
	protected boolean mbForceClosed = false;
	protected boolean mbForceCancle = false;
	
	protected int mStatus;

	/** format error code as hex string **/
	public static String getErrorCodeInHex(int errorCode){
		// %x prints negatives in two's-complement form, so -102 becomes 0xffffff9a.
		return String.format("0x%x", errorCode);
	}

	protected Device(){
		mType = TYPE_UNKNOWN;
		mIntegrationType = DEVICE_BUILTIN;		
		mbForceClosed = false;
		mbForceCancle = false;
		mStatus = STATUS_UNKNOWN;
	}

	/** release of device resources **/
	public int close(){
		return -1;
	}
	
	/** Get device status **/
	public int getStatus(){
		// This returns STATUS_UNKNOWN whatever mStatus holds; in this class mStatus is set only by
		// the constructor.
		return STATUS_UNKNOWN;
	}
	
	/** Get device type **/
	public int getDeviceType(){
		return mType;
	}
	
	/** get device integration type**/
	public int getIntegrationType(){
		return mIntegrationType;
	}	



	/** Device type **/
	public static final int TYPE_UNKNOWN 					= -1;
	public static final int TYPE_CONTACTLESSCARDREADER 		= 0;
	public static final int TYPE_MAGSTRIPECARDREADER 		= 1;
	public static final int TYPE_PRINTER 					= 2;
	public static final int TYPE_SMARTCARDREADER 			= 3;
	public static final int TYPE_PINPAD 					= 5;
	public static final int TYPE_IDCARDREADER				= 8;
	public static final int TYPE_LED						= 9;
	public static final int TYPE_SERIALPORT					= 10;
	public static final int TYPE_NET                        = 11;
	public static final int TYPE_FILESYSTEM                 = 12;
	public static final int TYPE_PASSBOOKPRINTER            = 13;
	public static final int TYPE_EXTERNALCARDREADER     = 14;
	public static final int TYPE_CASH = 16;
	public static final int TYPE_FINGERPRINT            = 17;
	public static final int TYPE_BARCODE = 18;   
	public static final int TYPE_CASH_BASE = 19;  
	public static final int TYPE_DISPLAY = 20;   
	public static final int TYPE_EXTERNALBASE = 21;   
	public static final int TYPE_BEEP = 22;   
	public static final int TYPE_PINPAD_PLUGGABLE = 23;   
	public static final int TYPE_CAMERA_SCAN =24;
	public static final int TYPE_CUTOMER_DISPLAY =25;
	public static final int TYPE_CARDREADER= 26;
	public static final int TYPE_USBCAMERA= 27;
	public static final int TYPE_LED_EX = 28;
	public static final int TYPE_CONTACTLESSCARDREADER_EX = 29; 
	/*TYPE 925 EMV*/
	public static final int TYPE_EMV_EX = 30;
	/* Support 925 pinpad */
	public static final int TYPE_PINPAD_EX = 31;

	public static final int TYPE_ANDROIDBEEP = 32;

	public static final int TYPE_BEEP_EX = 33;
	public static final int TYPE__MAXIMUM = 34;
	
	/**
	 * The array is indexed by type value, so entry n names TYPE_ constant n. The numeric strings
	 * "4", "6", "7" and "15" fill type values that have no constant. Its 34 entries match
	 * TYPE__MAXIMUM, so a new type needs a constant and a name at the same position.
	 */
	public static final String[] DEVICE_NAME = {"ContactlessCardReader", "MagneticStripeCardReader", "Printer",
			"SmartCardReader", "4", "PinPad", "6", "7", "IdCardReader", "Led", "SerialPort", "net",
			"FileSystem", "PassBookPrinter", "ExternalCardReader", "15", "CashBox", "Fingerprint",  "Barcode", "CashBase"
			, "SecondaryDisplay" ,"externalBase" ,"beep","pinpadPluggable","cameraScan","CustomerDisplay","cardreader"
			,"usbCamera", "925LED", "925ContactlessCardReader", "925EMV", "925PinPad", "androidBeep","exBeep"
	                       };
	
	public static final int STATUS_UNKNOWN		= -1;
	public static final int STATUS_IDLE			= 0xF0;
	public static final int STATUS_IN_ACTION	= 0xF1;
	public static final int STATUS_CLOSED		= 0xF2;

	@Override
	public String toString() {
		// The type selects the name and %d prints the integration type, so a built-in printer
		// gives Device[Printer:0].
		return String.format("Device[%s:%d]", DEVICE_NAME[mType], mIntegrationType);
	}
}
