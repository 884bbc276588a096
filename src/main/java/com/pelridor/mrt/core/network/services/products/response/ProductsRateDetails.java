/*
 * Carries the per-rate detail rows of a products response as an include entry. Each RateDetails
 * element is parcelled through writeList and read back with RateDetails' class loader, after the
 * parent IncludeResponse state.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;

public class ProductsRateDetails extends IncludeResponse
{
	public static final Parcelable.Creator<ProductsRateDetails> CREATOR = new Parcelable.Creator<ProductsRateDetails>() {

		@Override
		public ProductsRateDetails createFromParcel(Parcel source) {
			return new ProductsRateDetails(source);
		}

		@Override
		public ProductsRateDetails[] newArray(int size) {
			return new ProductsRateDetails[size];
		}
	};

	/**
	 * Typed as ArrayList rather than List, so the getter and setter expose the concrete type as
	 * well.
	 */
	@SerializedName("rateDetails")
	private ArrayList<RateDetails> rateDetailsList;

	public ProductsRateDetails()
	{
		super();
		rateDetailsList = new ArrayList<>();
	}

	private ProductsRateDetails(Parcel in)
	{
		super(in);
		// Allocated before readList, which only appends and needs a non-null target.
		rateDetailsList = new ArrayList<>();

		in.readList(rateDetailsList, RateDetails.class.getClassLoader());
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
		// Each element is a RateDetails, which is Parcelable, so writeList stores it through its
		// own writeToParcel.
		dest.writeList(rateDetailsList);
	}

	public ArrayList<RateDetails> getRateDetailsList()
	{
		return rateDetailsList;
	}

	public void setRateDetailsList(ArrayList<RateDetails> rateDetailsList)
	{
		this.rateDetailsList = rateDetailsList;
	}
}
