/*
 * Holds a single cancellation policy description that can be read and set and sent as a Parcelable
 * or through Java serialization. Instances come from the package constructor or from CREATOR.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CancelPenalties implements Parcelable, Serializable {
	private static final long serialVersionUID = 254289358980922963L;

	private String cancelPolicyDesc;

	CancelPenalties() {
		// package
	}

	/**
	 * Reads the one string that writeToParcel writes, so a null description round-trips as null.
	 */
	private CancelPenalties(Parcel in) {
		cancelPolicyDesc = in.readString();
	}

	public static final Creator<CancelPenalties> CREATOR = new Creator<CancelPenalties>() {
		@Override
		public CancelPenalties createFromParcel(Parcel in) {
			return new CancelPenalties(in);
		}

		@Override
		public CancelPenalties[] newArray(int size) {
			return new CancelPenalties[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCancelPolicyDesc() {
		return cancelPolicyDesc;
	}

	public void setCancelPolicyDesc(String cancelPolicyDesc) {
		this.cancelPolicyDesc = cancelPolicyDesc;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cancelPolicyDesc);
	}
}
