/*
 * Cancellation penalty for a room type and policy code, with a description and a non-refundable
 * flag. Instances are built empty within the package or read from a Parcel. There are no setters,
 * so values read from a Parcel stay fixed.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CancelPenalty implements Parcelable, Serializable {

	private static final long serialVersionUID = 3947945413590676244L;

	private String roomTypeCode;
	private String policyCode;

	private String cancelPenaltyDescription;
	private boolean nonRefundable;

	CancelPenalty () {
		// package
	}

	/**
	 * Unlike the other Parcel constructors in these models, this one is public. It reads room
	 * type, policy code and description, then the flag as an int.
	 */
	public CancelPenalty(Parcel in) {
		roomTypeCode = in.readString();
		policyCode = in.readString();
		cancelPenaltyDescription = in.readString();
		// Only exactly 1 reads as true. writeToParcel writes 1 or 0, so the flag round-trips
		// unchanged.
		nonRefundable = in.readInt() == 1;
	}

	public static final Parcelable.Creator<CancelPenalty> CREATOR = new Parcelable.Creator<CancelPenalty>() {
		@Override
		public CancelPenalty createFromParcel(Parcel in) {
			return new CancelPenalty(in);
		}

		@Override
		public CancelPenalty[] newArray(int size) {
			return new CancelPenalty[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the cancelPenaltyDescription field.
	 */
	public String getDescription() {
		return cancelPenaltyDescription;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public String getRoomTypeCode() {
		return roomTypeCode;
	}

	public boolean isNonRefundable() {
		return nonRefundable;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roomTypeCode);
		dest.writeString(policyCode);
		dest.writeString(cancelPenaltyDescription);
		dest.writeInt(nonRefundable ? 1 : 0);
	}
}
