/*
 * Holds an id, an href and a list of Subscription entries, built either by Gson from a JSON body
 * or from a Parcel. The Parcel holds the NetworkResponse data first, then id, href and the
 * subscriptions list, in the order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class ConsumerSubscriptionResponse extends NetworkResponse
{
	@SerializedName("id")
	private String id;
	@SerializedName("href")
	private String href;
	@SerializedName("subscriptions")
	private List<Subscription> subscriptions;

	public ConsumerSubscriptionResponse()
	{
		//A network response may be constructed by a JSON body
	}

	protected ConsumerSubscriptionResponse(Parcel in)
	{
		super(in);

		// readList adds into an existing list, so the list is created first. An instance made
		// through the no-arg constructor keeps null here when the JSON has no "subscriptions".
		subscriptions = new ArrayList<>();

		id = in.readString();
		href = in.readString();

		in.readList(subscriptions, Subscription.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		// The superclass result is discarded, and 0 is always returned.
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
	}

	public static final Parcelable.Creator<ConsumerSubscriptionResponse> CREATOR = new Parcelable.Creator<ConsumerSubscriptionResponse>()
	{
		@Override
		public ConsumerSubscriptionResponse createFromParcel(Parcel in) { return new ConsumerSubscriptionResponse(in); }

		@Override
		public ConsumerSubscriptionResponse[] newArray(int size) { return new ConsumerSubscriptionResponse[size]; }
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
}
