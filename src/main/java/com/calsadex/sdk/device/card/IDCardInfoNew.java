/*
 * Carries the data read from an ID card, namely the base fields from IDCardInfo plus extra
 * certificate, name, code and image fields, and moves it through an Android Parcel. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. CREATOR connects them
 * so Android can rebuild an instance from the parcel.
 */
package com.calsadex.sdk.device.card;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfoNew extends IDCardReader.IDCardInfo implements
		android.os.Parcelable {

	public String certType;
	public String strCertVer;
	public String strChineseName;
	public String strChineseCode;
	public byte[] FpDate;
	public String PassCheckID;
	public String issuesNum;
	public String NationCode;
	public Bitmap FBitmap;
	public Bitmap BBitmap;
	public byte[] DNCode;

	/**
	 * Sets each inherited and added field to null explicitly, which matches Java's defaults, so a
	 * new instance is an empty record.
	 */
	public IDCardInfoNew() {
		this.name = null;
		this.sex = null;
		this.brithDay = null;
		this.address = null;
		this.idCardNo = null;
		this.sina = null;
		this.startTime = null;
		this.endTime = null;
		this.nation = null;
		this.bitmap = null;
		this.data = null;

		this.FpDate = null;
		this.certType = null;
		this.strCertVer = null;
		this.strChineseName = null;
		this.PassCheckID = null;
		this.issuesNum = null;
		this.NationCode = null;
		this.FBitmap = null;
		this.BBitmap = null;
		this.strChineseCode = null;
		this.DNCode = null;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. A parcel carries no field
	 * names, so adding, dropping or moving a line on only one side shifts every later value into
	 * the wrong field.
	 */
	public IDCardInfoNew(Parcel in) {
		this.name = in.readString();
		this.sex = in.readString();
		this.brithDay = in.readString();
		this.address = in.readString();
		this.idCardNo = in.readString();
		this.sina = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.nation = in.readString();
		// Passes Bitmap's class loader so the parcelable can be rebuilt; a null bitmap that was
		// written comes back as null.
		this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
		// createByteArray gives back null when a null array was written, so data, FpDate and
		// DNCode keep their nullness.
		this.data = in.createByteArray();

		this.FpDate = in.createByteArray();
		this.certType = in.readString();
		this.strCertVer = in.readString();
		this.strChineseName = in.readString();
		this.PassCheckID = in.readString();
		this.issuesNum = in.readString();
		this.NationCode = in.readString();
		this.FBitmap = in.readParcelable(Bitmap.class.getClassLoader());
		this.BBitmap = in.readParcelable(Bitmap.class.getClassLoader());
		this.strChineseCode = in.readString();
		this.DNCode = in.createByteArray();
	}

	@Override
	public int describeContents () {
	        return 0;
	}

	@Override
	public void writeToParcel (Parcel parcel, int flags) {
	        parcel.writeString(this.name);
	        parcel.writeString(this.sex);
	        parcel.writeString(this.brithDay);
	        parcel.writeString(this.address);
	        parcel.writeString(this.idCardNo);
	        parcel.writeString(this.sina);
	        parcel.writeString(this.startTime);
	        parcel.writeString(this.endTime);
	        parcel.writeString(this.nation);
	        // Forwards the caller's flags to each bitmap write.
	        parcel.writeParcelable(this.bitmap, flags);
	        parcel.writeByteArray(this.data);
	        
	        parcel.writeByteArray(this.FpDate);
	        parcel.writeString(this.certType);
	        parcel.writeString(this.strCertVer);
	        parcel.writeString(this.strChineseName);
	        parcel.writeString(this.PassCheckID);
	        parcel.writeString(this.issuesNum);
	        parcel.writeString(this.NationCode);
	        parcel.writeParcelable(this.FBitmap, flags);
	        parcel.writeParcelable(this.BBitmap, flags);
	        parcel.writeString(this.strChineseCode);
	        parcel.writeByteArray(this.DNCode);
	    }

	    /**
	     * Android looks up this static field to unparcel the class; it only delegates to the
	     * Parcel constructor.
	     */
	    public static final Parcelable.Creator<IDCardInfoNew> CREATOR = new Creator<IDCardInfoNew>() {
	 
	        @Override
	        public IDCardInfoNew createFromParcel(Parcel in) {
	            return new IDCardInfoNew(in);
	        }
	 
	        @Override
	        public IDCardInfoNew[] newArray(int size) {
	            // Returns an array of the requested size with every slot still null.
	            return new IDCardInfoNew[size];
	        }
	 
	    };
}
