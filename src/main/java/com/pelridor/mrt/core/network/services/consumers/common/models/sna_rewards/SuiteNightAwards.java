/*
 * Gathers suite night award figures: total, available, requested, guaranteed, used, forfeit and
 * expired. Gson fills these values, and the class extends IncludeResponse. Parceling calls the
 * superclass first, so its data sits at the front of the Parcel, followed by this class's seven
 * fields in a fixed order. The nested AvailableSNAs and SNAExpired are written as Parcelables and
 * rebuilt through their own CREATOR fields.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

public class SuiteNightAwards extends IncludeResponse implements Parcelable
{
	@SerializedName("total")
	private Integer total;

	@SerializedName("available")
	private AvailableSNAs available;
	@SerializedName("requested")
	private Integer requested;
	@SerializedName("guaranteed")
	private Integer guaranteed;
	@SerializedName("used")
	private Integer used;
	@SerializedName("forfeit")
	private Integer forfeit;
	@SerializedName("expired")
	private SNAExpired expired;

	protected SuiteNightAwards(Parcel in)
	{
		// This must run before the field reads, because writeToParcel writes the superclass data
		// ahead of this class's fields.
		super(in);

		total = (Integer) in.readValue(Integer.class.getClassLoader());
		// readParcelable uses the given class loader to find AvailableSNAs.CREATOR; a null written
		// by writeParcelable comes back as null.
		available = in.readParcelable(AvailableSNAs.class.getClassLoader());
		requested = (Integer) in.readValue(Integer.class.getClassLoader());
		guaranteed = (Integer) in.readValue(Integer.class.getClassLoader());
		used = (Integer) in.readValue(Integer.class.getClassLoader());
		forfeit = (Integer) in.readValue(Integer.class.getClassLoader());
		expired = in.readParcelable(SNAExpired.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		// Passes on the IncludeResponse value instead of returning 0 as the nested models do.
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeValue(total);
		// The same flags are handed on to the nested AvailableSNAs when it writes itself.
		dest.writeParcelable(available, flags);
		dest.writeValue(requested);
		dest.writeValue(guaranteed);
		dest.writeValue(used);
		dest.writeValue(forfeit);
		dest.writeParcelable(expired, flags);
	}

	public static final Creator<SuiteNightAwards> CREATOR = new Creator<SuiteNightAwards>()
	{
		@Override
		public SuiteNightAwards createFromParcel(Parcel in)
		{
			return new SuiteNightAwards(in);
		}

		@Override
		public SuiteNightAwards[] newArray(int size)
		{
			return new SuiteNightAwards[size];
		}
	};

	public Integer getTotal()
	{
		return total;
	}

	public AvailableSNAs getAvailable()
	{
		return available;
	}

	public Integer getRequested()
	{
		return requested;
	}

	public Integer getGuaranteed()
	{
		return guaranteed;
	}

	public Integer getUsed()
	{
		return used;
	}

	public Integer getForfeit()
	{
		return forfeit;
	}

	public SNAExpired getExpired()
	{
		return expired;
	}
}
