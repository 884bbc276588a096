/*
 * Holds a time offset (type, time string, day count) parsed by Gson and made Parcelable. The
 * parcel constructor reads type, time and days in the same order writeToParcel writes them, so
 * both must change together.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class TimeOffSet extends BaseModel implements Parcelable {

	public static final Creator<TimeOffSet> CREATOR = new Creator<TimeOffSet>() {

		@Override
		public TimeOffSet createFromParcel(Parcel in) {
			return new TimeOffSet(in);
		}

		@Override
		public TimeOffSet[] newArray(int size) {
			return new TimeOffSet[size];
		}
	};
	@SerializedName("type")
	private Type type;
	@SerializedName("time")
	private String time;
	/**
	 * Boxed Integer so an absent day count stays null; writeValue and readValue carry that null
	 * through a parcel.
	 */
	@SerializedName("days")
	private Integer days;

	/**
	 * Field order must mirror writeToParcel: type, then time, then days.
	 */
	protected TimeOffSet(Parcel in) {
		type = (Type) in.readParcelable(Type.class.getClassLoader());
		time = in.readString();
		days = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(type, flags);
		dest.writeString(time);
		dest.writeValue(days);
	}

	public Type getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public Integer getDays() {
		return days;
	}
}
