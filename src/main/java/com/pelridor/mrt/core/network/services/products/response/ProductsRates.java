/*
 * Describes one rate of a product: its name, its description and the amounts that make it up. Gson
 * fills the fields from JSON, and the parcel form puts the parent IncludeResponse state first,
 * then the name, the description and the amount list in that fixed order. The default constructor
 * starts with an empty amount list and null strings.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;

/**
 * IncludeResponse appears to be Parcelable already, since the other include classes override its
 * parcel methods without declaring the interface, so naming it here again changes nothing.
 */
public class ProductsRates extends IncludeResponse implements Parcelable
{
	public static final Parcelable.Creator<ProductsRates> CREATOR = new Parcelable.Creator<ProductsRates>()
	{
		@Override
		public ProductsRates createFromParcel(Parcel source)
		{
			return new ProductsRates(source);
		}

		@Override
		public ProductsRates[] newArray(int size)
		{
			return new ProductsRates[size];
		}
	};

	@SerializedName ("rateName")
	private String rateName;

	@SerializedName ("rateDescription")
	private String rateDescription;

	/**
	 * RateAmount elements are read back with their own class loader, so the list can hold only
	 * that type after a round trip.
	 */
	@SerializedName ("rateAmounts")
	private ArrayList<RateAmount> rateAmountList;

	public ProductsRates()
	{
		super();
		rateAmountList = new ArrayList<>();
	}

	private ProductsRates(Parcel in)
	{
		super(in);
		rateAmountList = new ArrayList<>();

		// Both strings are read in the order they were written; Parcel.writeString accepts null
		// and readString returns it as null.
		rateName = in.readString();
		rateDescription = in.readString();
		// The list is read last, matching the final writeList call in writeToParcel.
		in.readList(rateAmountList, RateAmount.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Reordering these writes without reordering the reads in the parcel constructor would
		// shift every later field.
		dest.writeString(rateName);
		dest.writeString(rateDescription);
		dest.writeList(rateAmountList);
	}

	public String getRateName()
	{
		return rateName;
	}

	public String getRateDescription()
	{
		return rateDescription;
	}

	public ArrayList<RateAmount> getRateAmountList()
	{
		return rateAmountList;
	}

	public void setRateName(String rateName)
	{
		this.rateName = rateName;
	}

	public void setRateDescription(String rateDescription)
	{
		this.rateDescription = rateDescription;
	}

	public void setRateAmountList(ArrayList<RateAmount> rateAmountList)
	{
		this.rateAmountList = rateAmountList;
	}
}
