/*
 * Wraps the single id returned by a trips chat service request and exposes it as a case id. It
 * parcels NetworkResponse's data first and its own id after, and setId can replace the parsed id.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class TripsChatServiceRequestResponse extends NetworkResponse {

	@SerializedName("id")
	String id;
	
	public TripsChatServiceRequestResponse() {
	}

	protected TripsChatServiceRequestResponse(Parcel in) {
		super(in);
		id = in.readString();
	}

	public static final Creator<TripsChatServiceRequestResponse> CREATOR = new Creator<TripsChatServiceRequestResponse>() {
		@Override
		public TripsChatServiceRequestResponse createFromParcel(Parcel in) {
			return new TripsChatServiceRequestResponse(in);
		}

		@Override
		public TripsChatServiceRequestResponse[] newArray(int size) {
			return new TripsChatServiceRequestResponse[size];
		}
	};

	/**
	 * Returns the value parsed from the JSON "id" key, under a getter name that differs from both
	 * the field and the key.
	 */
	public String getCaseId() {
		return id;
	}
	
	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
	}

	public void setId(String id){
		this.id = id;
	}
}
