/*
 * Holds one suggestion's location and distance, filled by Gson from the "location" and "distance"
 * keys, and parcels only those two fields. Nothing from BaseModel is written to or read from the
 * parcel.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class AutoSuggestionDetails extends BaseModel implements Parcelable {

	public static final Creator<AutoSuggestionDetails> CREATOR = new Creator<AutoSuggestionDetails>() {
		@Override
		public AutoSuggestionDetails createFromParcel(Parcel in) {
			return new AutoSuggestionDetails(in);
		}

		@Override
		public AutoSuggestionDetails[] newArray(int size) {
			return new AutoSuggestionDetails[size];
		}
	};

	@SerializedName("location")
	private SmartLocation location;

	@SerializedName("distance")
	private Double distance;

	protected AutoSuggestionDetails(Parcel in) {

		location = in.readParcelable(SmartLocation.class.getClassLoader());
		// readValue restores a null distance as null, because writeValue records nulls too.
		distance = (Double) in.readValue(Double.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order location then distance must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(location, flags);
		dest.writeValue(distance);
	}

	public SmartLocation getLocation() {
		return location;
	}

	public Double getDistance() {
		return distance;
	}

}
