/*
 * Wraps one rate category as an include entry of a products availability response. Gson fills it
 * from JSON, and the Parcelable methods write the parent IncludeResponse state first and the rate
 * category after it. The public no-argument constructor leaves the category null until Gson or the
 * setter assigns it.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.RateCategory;

public class ProductsAvailabilityAttributes extends IncludeResponse
{
	@SerializedName("rateCategory")
	private RateCategory rateCategory;

	public static final Parcelable.Creator<ProductsAvailabilityAttributes> CREATOR = new Parcelable.Creator<ProductsAvailabilityAttributes>() {

		@Override
		public ProductsAvailabilityAttributes createFromParcel(Parcel source) {
			return new ProductsAvailabilityAttributes(source);
		}

		@Override
		public ProductsAvailabilityAttributes[] newArray(int size) {
			return new ProductsAvailabilityAttributes[size];
		}
	};

	public ProductsAvailabilityAttributes()
	{
		super();
	}

	private ProductsAvailabilityAttributes(Parcel in)
	{
		super(in);
		// Parcel.readParcelable returns null when writeParcelable stored a null, so a missing
		// category survives the round trip as null.
		this.rateCategory= (RateCategory)in.readParcelable(RateCategory.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		// The parent's result is ignored and 0 is returned.
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// This must stay after the parent's fields, because the parcel constructor calls super(in)
		// before reading the category.
		dest.writeParcelable(rateCategory, flags);
	}

	public RateCategory getRateCategory()
	{
		return rateCategory;
	}

	public void setRateCategory(RateCategory rateCategory)
	{
		this.rateCategory = rateCategory;
	}
}
