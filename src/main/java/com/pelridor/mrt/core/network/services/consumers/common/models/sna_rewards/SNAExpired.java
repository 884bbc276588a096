/*
 * Wraps a single count of expired awards, which Gson reads from "count" and which travels through
 * a Parcel as a boxed Integer.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SNAExpired implements Parcelable
{
	@SerializedName("count")
	private Integer count;

	private SNAExpired(Parcel in) {
		// readValue gives back null as well as a number, so a count that was null stays null after
		// the round trip.
		count = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(count);
	}

	public static final Creator<SNAExpired> CREATOR = new Creator<SNAExpired>()
	{
		@Override
		public SNAExpired createFromParcel(Parcel in)
		{
			return new SNAExpired(in);
		}

		@Override
		public SNAExpired[] newArray(int size)
		{
			return new SNAExpired[size];
		}
	};
}
