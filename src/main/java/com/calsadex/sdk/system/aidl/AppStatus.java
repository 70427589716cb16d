/*
 * A Parcelable with no fields, one for each app in the list that SystemManager.getAppStatus
 * returns. It writes nothing and reads nothing, so its parcel form is empty.
 */
package com.calsadex.sdk.system.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status of one app, returned in the list of SystemManager.getAppStatus. No caller reads a field
 * of it, so it carries no data across the binder.
 */
public class AppStatus implements android.os.Parcelable {

	public AppStatus() {
	}

	/**
	 * Reads nothing, to match writeToParcel; reading a field here would consume bytes that were
	 * never written.
	 */
	public AppStatus(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}

	/**
	 * Parcelable requires a public static field named CREATOR.
	 */
	public static final Parcelable.Creator<AppStatus> CREATOR = new Creator<AppStatus>() {

		@Override
		public AppStatus createFromParcel(Parcel in) {
			return new AppStatus(in);
		}

		@Override
		public AppStatus[] newArray(int size) {
			return new AppStatus[size];
		}

	};
}
