/*
 * Holds a destinations payload: an id, an href, a list of Destination items and links, read from
 * JSON by the SerializedName keys and passed between Android components as a Parcel. Its own
 * fields follow the IncludeResponse part in a fixed order that the Parcel constructor and
 * writeToParcel must share.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.destinations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Destinations extends IncludeResponse implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("destinations")
	private List<Destination> destinations = new ArrayList<Destination>();

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<InternalLink>();

	protected Destinations(Parcel in)
	{
		super(in);
		this.id = in.readString();
		this.href = in.readString();
		// Destination items are rebuilt through that class's loader. The list is the empty one
		// from the field initializer, so reading appends rather than replaces.
		in.readList(this.destinations, Destination.class.getClassLoader());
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
		// writeList records each element's class with it, which is why the reading side only needs
		// a class loader and no Creator.
		dest.writeList(this.destinations);
		dest.writeList(this.links);
	}

	public static final Parcelable.Creator<Destinations> CREATOR = new Parcelable.Creator<Destinations>()
	{
		public Destinations createFromParcel(Parcel source)
		{
			return new Destinations(source);
		}

		public Destinations[] newArray(int size)
		{
			return new Destinations[size];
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
	 * @return the destinations
	 */
	public List<Destination> getDestinations()
	{
		return destinations;
	}

	/**
	 * @return the links
	 */
	public List<InternalLink> getLinks()
	{
		return links;
	}
}
