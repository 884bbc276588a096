/*
 * Holds a consumer's interests record: an id and href, a primary travel reason as a Type, business
 * and personal brand counts, a list of interest Types and links. It is filled from JSON by the
 * SerializedName keys and carried as a Parcel after its IncludeResponse part. The Parcel
 * constructor and writeToParcel must read and write the fields in the same sequence, since nothing
 * in the Parcel names them.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.interests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Interests extends IncludeResponse implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("primaryTravelReason")
	private Type primaryTravelReason;

	/**
	 * The brand counts are primitive ints, so they read as 0 when never set and cannot be null.
	 */
	@SerializedName("chosenBrandCountBusiness")
	private int chosenBrandCountBusiness;

	@SerializedName("chosenBrandCountPersonal")
	private int chosenBrandCountPersonal;

	@SerializedName("interests")
	private List<Type> interests = new ArrayList<Type>();

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<InternalLink>();

	protected Interests(Parcel in)
	{
		super(in);
		this.id = in.readString();
		this.href = in.readString();
		// primaryTravelReason may be null; writeParcelable and readParcelable carry a null through
		// as null.
		this.primaryTravelReason = in.readParcelable(Type.class.getClassLoader());
		// The business count is read first, then the personal count, matching writeToParcel.
		// Because both are ints, swapping one side would silently exchange the two values rather
		// than fail.
		this.chosenBrandCountBusiness = in.readInt();
		this.chosenBrandCountPersonal = in.readInt();
		// Interest Types and links are appended to the lists made by the field initializers, using
		// each element class's loader.
		in.readList(this.interests, Type.class.getClassLoader());
		in.readList(this.links, InternalLink.class.getClassLoader());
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
		dest.writeString(this.id);
		dest.writeString(this.href);
		// Nested Types receive the same flags this object was written with.
		dest.writeParcelable(this.primaryTravelReason, flags);
		dest.writeInt(this.chosenBrandCountBusiness);
		dest.writeInt(this.chosenBrandCountPersonal);
		dest.writeList(this.interests);
		dest.writeList(this.links);
	}

	public static final Parcelable.Creator<Interests> CREATOR = new Parcelable.Creator<Interests>()
	{
		public Interests createFromParcel(Parcel source)
		{
			return new Interests(source);
		}

		public Interests[] newArray(int size)
		{
			return new Interests[size];
		}
	};

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @return the href
	 */
	public String getHref()
	{
		return href;
	}

	/**
	 * @return the primaryTravelReason
	 */
	public Type getPrimaryTravelReason()
	{
		return primaryTravelReason;
	}

	/**
	 * @return the chosenBrandCountBusiness
	 */
	public int getChosenBrandCountBusiness()
	{
		return chosenBrandCountBusiness;
	}

	/**
	 * @return the chosenBrandCountPersonal
	 */
	public int getChosenBrandCountPersonal()
	{
		return chosenBrandCountPersonal;
	}

	/**
	 * @return the interests
	 */
	public List<Type> getInterests()
	{
		return interests;
	}

	/**
	 * @return the links
	 */
	public List<InternalLink> getLinks()
	{
		return links;
	}
}
