/*
 * Upgrade eligibility record holding an eligibility flag, award order number, status code and
 * description, certificate count, cancellation policy and room preferences. Every field except the
 * preferences goes through a Parcel, in the same order both ways. Because upgradeRoomPrefs is not
 * in the Parcel, after unparcelling getUpgradeRoomPrefs supplies a new empty UpgradeRoomPrefs.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ConfirmableUpgrade implements Parcelable, Serializable {
	private static final long serialVersionUID = 8095081452878670577L;

	private boolean eligibilityInd;

	private String awardOrderNum;

	private String statusCode;

	private String statusDesc;

	/**
	 * The certificate count is kept as a string and never parsed into a number here.
	 */
	private String certificateCount;

	private String cancellationPolicy;

	private UpgradeRoomPrefs upgradeRoomPrefs;
	
	ConfirmableUpgrade() {
		// package
	}

	private ConfirmableUpgrade(Parcel in) {
		// The flag is one byte, where nonzero means true, matching the 1 or 0 that writeToParcel
		// writes.
		eligibilityInd = in.readByte() != 0;
		awardOrderNum = in.readString();
		statusCode = in.readString();
		statusDesc = in.readString();
		certificateCount = in.readString();
		cancellationPolicy = in.readString();
	}

	public static final Creator<ConfirmableUpgrade> CREATOR = new Creator<ConfirmableUpgrade>() {
		@Override
		public ConfirmableUpgrade createFromParcel(Parcel in) {
			return new ConfirmableUpgrade(in);
		}

		@Override
		public ConfirmableUpgrade[] newArray(int size) {
			return new ConfirmableUpgrade[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAwardOrderNum() {
		return awardOrderNum;
	}

	public String getCancellationPolicy() {
		return cancellationPolicy;
	}

	public String getCertificateCount() {
		return certificateCount;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	/**
	 * Creates empty preferences on first call so this never returns null, and later calls return
	 * that same object.
	 */
	public UpgradeRoomPrefs getUpgradeRoomPrefs() {
		if (upgradeRoomPrefs == null)
			upgradeRoomPrefs = new UpgradeRoomPrefs();
		return upgradeRoomPrefs;
	}

	public boolean isEligibilityInd() {
		return eligibilityInd;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (eligibilityInd ? 1 : 0));
		dest.writeString(awardOrderNum);
		dest.writeString(statusCode);
		dest.writeString(statusDesc);
		dest.writeString(certificateCount);
		dest.writeString(cancellationPolicy);
	}
}
