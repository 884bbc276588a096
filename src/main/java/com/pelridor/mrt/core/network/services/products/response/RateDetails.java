/*
 * Describes a single rate row: an id, a rate plan type, a start date, a free-night flag and its
 * amounts. Unlike the include classes around it, it extends BaseModel, and its parcel form holds
 * only its own five fields, written in declaration order and read back in that same order by the
 * private constructor. Instances are typically elements of the rateDetails list in
 * ProductsRateDetails.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

public class RateDetails extends BaseModel implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("ratePlanType")
	private Type ratePlanType;

	/**
	 * Kept as the raw string from JSON; nothing here parses it into a date.
	 */
	@SerializedName("startDate")
	private String startDate;

	/**
	 * The Gson key "isFreeNight" matches the field name, and a missing key leaves it false.
	 */
	@SerializedName("isFreeNight")
	private boolean isFreeNight;

	@SerializedName("rateAmounts")
	private List<RateAmount> rateAmountsList;

	public static final Parcelable.Creator<RateDetails> CREATOR = new Parcelable.Creator<RateDetails>()
	{

		@Override
		public RateDetails createFromParcel(Parcel source)
		{
			return new RateDetails(source);
		}

		@Override
		public RateDetails[] newArray(int size)
		{
			return new RateDetails[size];
		}
	};

	public RateDetails()
	{
		super();
		rateAmountsList = new ArrayList<>();
	}

	private RateDetails(Parcel in)
	{
		// This constructor does not read any BaseModel state from the parcel, which matches
		// writeToParcel writing none.
		rateAmountsList = new ArrayList<>();

		id = in.readString();
		// Type is read with its own class loader, and a null written by writeParcelable comes back
		// as null.
		ratePlanType = in.readParcelable(Type.class.getClassLoader());
		startDate = in.readString();
		// The boolean is stored as an int; only 1 reads back as true.
		isFreeNight = (in.readInt() == 1);
		in.readList(rateAmountsList, RateAmount.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeParcelable(ratePlanType, flags);
		dest.writeString(startDate);
		// Writes 1 for true and 0 for false, the encoding the parcel constructor checks for.
		dest.writeInt(isFreeNight ? 1 : 0);
		dest.writeList(rateAmountsList);
	}

	public String getId()
	{
		return id;
	}

	public Type getRatePlanType()
	{
		return ratePlanType;
	}

	public String getStartDate()
	{
		return startDate;
	}

	/**
	 * The primitive field is boxed on return, so the result is never null.
	 */
	public Boolean getFreeNight()
	{
		return isFreeNight;
	}

	public List<RateAmount> getRateAmountsList()
	{
		return rateAmountsList;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setRatePlanType(Type ratePlanType)
	{
		this.ratePlanType = ratePlanType;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public void setFreeNight(boolean freeNight)
	{
		isFreeNight = freeNight;
	}

	public void setRateAmountsList(List<RateAmount> rateAmountsList)
	{
		this.rateAmountsList = rateAmountsList;
	}
}
