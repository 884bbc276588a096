/*
 * Holds a payment-methods payload: an id, an href, a list of CreditCard objects and links, read
 * from JSON by the SerializedName keys and carried as a Parcel after its IncludeResponse fields.
 * Each card in the list is parcelled through its own writeToParcel and Parcel constructor, so this
 * payload's layout depends on CreditCard's field order as well as its own.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethods extends IncludeResponse implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("creditCards")
	private List<CreditCard> creditCards = new ArrayList<CreditCard>();

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<InternalLink>();

	protected PaymentMethods(Parcel in)
	{
		super(in);
		this.id = in.readString();
		this.href = in.readString();
		// Each CreditCard is rebuilt through its class loader, which reads all of its fields
		// including the temporary flag. Cards are appended to the empty list made by the field
		// initializer.
		in.readList(this.creditCards, CreditCard.class.getClassLoader());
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
		// writeList writes each card through CreditCard's writeToParcel, so a change to that
		// class's Parcel order changes this payload too.
		dest.writeList(this.creditCards);
		dest.writeList(this.links);
	}

	public static final Parcelable.Creator<PaymentMethods> CREATOR = new Parcelable.Creator<PaymentMethods>()
	{
		public PaymentMethods createFromParcel(Parcel source)
		{
			return new PaymentMethods(source);
		}

		public PaymentMethods[] newArray(int size)
		{
			return new PaymentMethods[size];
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
	 * @return the creditCards
	 */
	public List<CreditCard> getCreditCards()
	{
		return creditCards;
	}

	/**
	 * @return the links
	 */
	public List<InternalLink> getLinks()
	{
		return links;
	}
}
