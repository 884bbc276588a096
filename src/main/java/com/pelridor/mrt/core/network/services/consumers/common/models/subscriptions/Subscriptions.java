/*
 * Holds an id, an href, a list of Subscription entries and a list of InternalLink entries, and
 * extends IncludeResponse. The Parcel carries the superclass data first, then id, href,
 * subscriptions and links, and the constructor reads them back in that order. Both lists start
 * empty and readList fills them in place.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Subscriptions extends IncludeResponse implements Parcelable
{
	@SerializedName("id")
	private String id;
	@SerializedName("href")
	private String href;
	@SerializedName("subscriptions")
	private List<Subscription> subscriptions = new ArrayList<>();
	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<>();

	protected Subscriptions(Parcel in)
	{
		super(in);

		id = in.readString();
		href = in.readString();

		// readList adds into the lists made by the field initializers, and subscriptions must be
		// read before links to match writeToParcel.
		in.readList(subscriptions, Subscription.class.getClassLoader());
		in.readList(links, InternalLink.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		// The superclass value is ignored, and 0 is always returned.
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(id);
		dest.writeString(href);

		dest.writeList(subscriptions);
		dest.writeList(links);
	}

	public static final Creator<Subscriptions> CREATOR = new Creator<Subscriptions>()
	{
		@Override
		public Subscriptions createFromParcel(Parcel in) { return new Subscriptions(in); }

		@Override
		public Subscriptions[] newArray(int size) { return new Subscriptions[size]; }
	};

	public String getId()
	{
		return id;
	}

	public String getHref()
	{
		return href;
	}

	public List<Subscription> getSubscriptions()
	{
		return subscriptions;
	}

	public List<InternalLink> getLinks()
	{
		return links;
	}
}
