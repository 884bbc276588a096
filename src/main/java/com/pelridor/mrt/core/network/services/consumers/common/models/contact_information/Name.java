/*
 * Holds a person's name record: surname and given name as strings; title, suffix and gender as
 * Type objects; and an id, href and links. It is read from JSON by the SerializedName keys and
 * carried across Android components as a Parcel. Reading and writing follow one fixed order after
 * the IncludeResponse fields. Adding a field means putting it at the same position in both the
 * Parcel constructor and writeToParcel.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.contact_information;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Name extends IncludeResponse implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("title")
	private Type title;

	@SerializedName("surname")
	private String surname;

	@SerializedName("givenName")
	private String givenName;

	@SerializedName("suffix")
	private Type suffix;

	@SerializedName("gender")
	private Type gender;

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<InternalLink>();

	protected Name(Parcel in)
	{
		super(in);
		this.id = in.readString();
		this.href = in.readString();
		// readParcelable needs Type's class loader to find its Creator. A null title written by
		// writeParcelable comes back as null, so title, suffix and gender may all be null after
		// reading.
		this.title = in.readParcelable(Type.class.getClassLoader());
		this.surname = in.readString();
		this.givenName = in.readString();
		this.suffix = in.readParcelable(Type.class.getClassLoader());
		this.gender = in.readParcelable(Type.class.getClassLoader());
		// Appends into the list created by the field initializer, so links is not null after
		// Parcel reading even when no links were written.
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
		// The incoming flags are forwarded so the nested Type objects are written under the same
		// write context as this object.
		dest.writeParcelable(this.title, flags);
		dest.writeString(this.surname);
		dest.writeString(this.givenName);
		dest.writeParcelable(this.suffix, flags);
		dest.writeParcelable(this.gender, flags);
		dest.writeList(this.links);
	}

	public static final Parcelable.Creator<Name> CREATOR = new Parcelable.Creator<Name>()
	{
		public Name createFromParcel(Parcel source)
		{
			return new Name(source);
		}

		public Name[] newArray(int size)
		{
			return new Name[size];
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
	 * @return the title
	 */
	public Type getTitle()
	{
		return title;
	}

	/**
	 * @return the surname
	 */
	public String getSurname()
	{
		return surname;
	}

	/**
	 * @return the givenName
	 */
	public String getGivenName()
	{
		return givenName;
	}

	/**
	 * @return the suffix
	 */
	public Type getSuffix()
	{
		return suffix;
	}

	/**
	 * @return the gender
	 */
	public Type getGender()
	{
		return gender;
	}

	/**
	 * @return the links
	 */
	public List<InternalLink> getLinks()
	{
		return links;
	}
}
