/*
 * Holds the rewards number that Gson reads from the "rewardsNumber" key, and lets the response
 * pass through an Android Parcel. The parent NetworkResponse writes and reads its own state first,
 * then this class appends its one string.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class ActivateAccountResponse extends NetworkResponse implements Parcelable {

	public static final Creator<ActivateAccountResponse> CREATOR = new Creator<ActivateAccountResponse>() {
		@Override
		public ActivateAccountResponse createFromParcel(Parcel source) {
			return new ActivateAccountResponse(source);
		}

		@Override
		public ActivateAccountResponse[] newArray(int size) {
			return new ActivateAccountResponse[size];
		}
	};
	@SerializedName("rewardsNumber")
	private String rewardsNumber;

	public ActivateAccountResponse() {
	}

	/**
	 * Reads in the same order writeToParcel writes: parent state first, then rewardsNumber.
	 */
	protected ActivateAccountResponse(Parcel in) {
		super(in);
		this.rewardsNumber = in.readString();
	}

	@Override
	public int describeContents() {
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.rewardsNumber);
	}
}
