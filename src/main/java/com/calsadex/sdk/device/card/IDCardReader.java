/*
 * Declares the abstract ID card reader device, its plain result record and its callbacks. A caller
 * opens a port with a baud rate, then calls readIdCard, whose listener receives a status and an
 * IDCardInfoNew. getCardInfoNew is only meant to be called after readIdCard succeeds, and close or
 * cancle ends the work.
 */
package com.calsadex.sdk.device.card;

import android.graphics.Bitmap;

import com.calsadex.sdk.device.Device;

public abstract class IDCardReader extends Device {
	public static final String TAG = IDCardReader.class.getSimpleName();

	/**
	 * Plain field holder with no behaviour; IDCardInfoNew extends it and adds Parcel support.
	 */
	public static class IDCardInfo {
		public String name; 
		public String sex; 
		public String brithDay;  
		public String address;  
		public String idCardNo; 
		public String sina;
		public String startTime;
		public String endTime; 		
		public String nation;		
		public Bitmap bitmap;
		public byte[] data;
	}

	public IDCardReader() {
		super();
		// Stores the ID card reader type in mType, which is inherited from Device.
		mType = TYPE_IDCARDREADER;
	}

	public interface OnIDCardListener {
		public void onNotify(int status);
	}

	public interface OnIDCardDataListener {
		public void onNotify(int status ,IDCardInfoNew info);
	}
	/**
	 *请用readIdCard
	 **/
	@Deprecated
	public abstract void readCard(int overTime, OnIDCardListener listener);
	/**
	 *请用getCardInfoNew
	 **/
	@Deprecated
	public abstract IDCardInfo getCardInfo();
	
	/**
	 *请用getCardInfoNew
	 **/
	@Deprecated
	public abstract int getCardInfo(byte[] buffer);

	public abstract void readIdCard(int overTime, OnIDCardDataListener listener);
	/**
	 *需要readIdCard接口调用成功后使用
	 **/
	public abstract IDCardInfoNew getCardInfoNew();

	public abstract int open(byte[] port, int baudrate);

	@Override
	public abstract int close();

	public abstract int cancle();

	public abstract String getSecuritySN();
}
