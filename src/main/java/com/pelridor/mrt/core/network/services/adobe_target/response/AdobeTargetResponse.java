/*
 * Wraps one loosely typed value, which AdobeTargetRequest sets to the loaded content string, and
 * lets it pass through an Android Parcel after the parent NetworkResponse state.
 */
package com.pelridor.mrt.core.network.services.adobe_target.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

@Deprecated
public class AdobeTargetResponse extends NetworkResponse implements Parcelable {


	@SerializedName("value")
	private Object value;

	public AdobeTargetResponse() {

	}

	private AdobeTargetResponse(Parcel in) {
		super(in);
		// readValue restores whatever writeValue recorded, including null, so value must be a type
		// Parcel.writeValue supports; a String does.
		this.value = in.readValue(Object.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(this.value);
	}

	public static final Creator<AdobeTargetResponse> CREATOR = new Creator<AdobeTargetResponse>() {
		@Override
		public AdobeTargetResponse createFromParcel(Parcel source) {
			return new AdobeTargetResponse(source);
		}

		@Override
		public AdobeTargetResponse[] newArray(int size) {
			return new AdobeTargetResponse[size];
		}
	};


	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
