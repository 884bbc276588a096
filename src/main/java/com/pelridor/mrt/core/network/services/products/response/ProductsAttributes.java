/*
 * Holds the room attributes of a products response as an include entry that can be parcelled. The
 * parent IncludeResponse state is written and read first, and this class's single list follows it.
 * There is no public constructor, so instances come from Gson or from CREATOR.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.RoomAttributes;

import java.util.ArrayList;
import java.util.List;

public class ProductsAttributes extends IncludeResponse
{

	/**
	 * Filled by Gson from the "roomAttributes" key; there is no setter, so after parsing it
	 * changes only through the returned list.
	 */
	@SerializedName ("roomAttributes")
	private List<RoomAttributes> roomAttributes;

	public static final Parcelable.Creator<ProductsAttributes> CREATOR = new Parcelable.Creator<ProductsAttributes>()
	{
		@Override
		public ProductsAttributes createFromParcel(Parcel source)
		{
			return new ProductsAttributes(source);
		}

		@Override
		public ProductsAttributes[] newArray(int size)
		{
			return new ProductsAttributes[size];
		}
	};

	private ProductsAttributes(Parcel in)
	{
		super(in);
		// Parcel.readList appends into an existing list, so one has to be allocated before
		// reading.
		roomAttributes = new ArrayList<>();

		in.readList(roomAttributes, RoomAttributes.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		// The parent's value is ignored and 0 is always returned.
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The parent's fields go first, then the list, in the same order the parcel constructor
		// reads them back.
		super.writeToParcel(dest, flags);
		dest.writeList(roomAttributes);
	}

	public List<RoomAttributes> getRoomAttributes()
	{
		return roomAttributes;
	}
}
