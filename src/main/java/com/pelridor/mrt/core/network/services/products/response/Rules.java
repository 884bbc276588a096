/*
 * Holds one rule entry from a products response: Gson fills the fields from the JSON keys named in
 * @SerializedName, and Parcelable lets the object travel between Android components. The parcel
 * constructor and writeToParcel must handle the same five fields in the same order: type,
 * descriptions, time offset, date-time string, non-refundable flag. The nested Type and TimeOffSet
 * objects are written as parcelables of their own, so each one carries its own field order inside
 * the rule's parcel.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.ArrayList;
import java.util.List;

public class Rules extends BaseModel implements Parcelable {

	public static final Creator<Rules> CREATOR = new Creator<Rules>() {

		@Override
		public Rules createFromParcel(Parcel in) {
			return new Rules(in);
		}

		@Override
		public Rules[] newArray(int size) {
			return new Rules[size];
		}
	};
	@SerializedName("type")
	private Type type;
	@SerializedName("descriptions")
	private List<String> descriptionsList = new ArrayList<String>();
	@SerializedName("timeOffSet")
	private TimeOffSet timeOffSet;
	@SerializedName("dateTime")
	private String dateTime;
	/**
	 * Boxed Boolean, so a missing flag stays null rather than false; writeValue and readValue keep
	 * that null across a parcel round trip.
	 */
	@SerializedName("nonRefundable")
	private Boolean nonRefundable;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any reordering or added field
	 * must change both methods together, or later fields get read from the wrong parcel bytes.
	 */
	protected Rules(Parcel in) {
		type = (Type) in.readParcelable(Type.class.getClassLoader());
		in.readList(descriptionsList, String.class.getClassLoader());
		timeOffSet = (TimeOffSet) in.readParcelable(TimeOffSet.class.getClassLoader());
		dateTime = in.readString();
		nonRefundable = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(type, flags);
		dest.writeList(descriptionsList);
		dest.writeParcelable(timeOffSet, flags);
		dest.writeString(dateTime);
		dest.writeValue(nonRefundable);
	}

	public Type getType() {
		return type;
	}

	public List<String> getDescriptionsList() {
		return descriptionsList;
	}

	public TimeOffSet getTimeOffSet() {
		return timeOffSet;
	}

	public String getDateTime() {
		return dateTime;
	}

	public Boolean getNonRefundable() {
		return nonRefundable;
	}
}
