/*
 * A Parcelable with no fields, passed to the smart card service for it to fill. writeToParcel and
 * readFromParcel both do nothing, so they stay in step and a parcel holds no bytes for this
 * object.
 */
package com.calsadex.sdk.device.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Slot info of a smart card reader slot, handed to the service by setSlotInfo and filled by it
 * on power on. No caller reads a field of it, so it carries no data across the binder.
 */
public class SmartCardSlotInfo implements android.os.Parcelable {

	/**
	 * Used by the reader to make an empty object for the service to fill.
	 */
	public SmartCardSlotInfo() {
	}

	/**
	 * Reads through readFromParcel, the same path as the in-place refill, so both ways of reading
	 * always agree.
	 */
	public SmartCardSlotInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Needed for an AIDL out or inout argument: the proxy fills the caller's object from the reply.
	 * It must read what writeToParcel writes, in the same order.
	 */
	public void readFromParcel(Parcel in) {
	}

	@Override
	public int describeContents() {
		// 0 means the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}

	/**
	 * Parcelable requires a public static field named CREATOR.
	 */
	public static final Parcelable.Creator<SmartCardSlotInfo> CREATOR = new Creator<SmartCardSlotInfo>() {

		@Override
		public SmartCardSlotInfo createFromParcel(Parcel in) {
			return new SmartCardSlotInfo(in);
		}

		@Override
		public SmartCardSlotInfo[] newArray(int size) {
			return new SmartCardSlotInfo[size];
		}

	};
}
