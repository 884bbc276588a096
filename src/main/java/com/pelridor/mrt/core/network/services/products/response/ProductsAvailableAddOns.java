/*
 * Holds the list of add-ons offered for a product as an include entry. Both constructors start
 * with an empty list, and a parcel round trip writes the parent IncludeResponse fields and then
 * the list.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductsAvailableAddOns extends IncludeResponse
{
	/**
	 * Mapped from the "addOns" key; if the key is absent Gson may leave the list empty or null,
	 * depending on how it builds the instance.
	 */
	@SerializedName("addOns")
	private List<AddOns> addOnsList;

	public static final Parcelable.Creator<ProductsAvailableAddOns> CREATOR = new Parcelable.Creator<ProductsAvailableAddOns>() {

		@Override
		public ProductsAvailableAddOns createFromParcel(Parcel source) {
			return new ProductsAvailableAddOns(source);
		}

		@Override
		public ProductsAvailableAddOns[] newArray(int size) {
			return new ProductsAvailableAddOns[size];
		}
	};

	public ProductsAvailableAddOns()
	{
		super();
		addOnsList = new ArrayList<>();
	}

	private ProductsAvailableAddOns(Parcel in)
	{
		super(in);
		// The list must exist before readList, which adds the parcelled elements to it.
		addOnsList = new ArrayList<>();

		in.readList(addOnsList, AddOns.class.getClassLoader());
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
		// Written after the parent's state so the read order in the parcel constructor matches.
		dest.writeList(addOnsList);
	}

	public List<AddOns> getAddOnsList()
	{
		return addOnsList;
	}

	public void setAddOnsList(List<AddOns> addOnsList)
	{
		this.addOnsList = addOnsList;
	}
}
