/*
 * Holds a contact-information payload: an id, an href, and lists of phones, emails, addresses and
 * links, filled from JSON by the SerializedName keys and carried between Android components as a
 * Parcel. The Parcel constructor and writeToParcel must handle the fields in the same order, after
 * the IncludeResponse part. CREATOR is how the platform rebuilds an instance from a Parcel.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.contact_information;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Address;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class ContactInformation extends IncludeResponse implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("phones")
	private List<Phone> phones = new ArrayList<Phone>();

	@SerializedName("emails")
	private List<Email> emails = new ArrayList<Email>();

	@SerializedName("addresses")
	private List<Address> addresses = new ArrayList<Address>();

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<InternalLink>();

	protected ContactInformation(Parcel in)
	{
		// The base class reads its own fields first, to match writeToParcel calling super first.
		// Swapping either order would shift every later read onto the wrong field.
		super(in);
		this.id = in.readString();
		this.href = in.readString();
		// Each list is read with its element class's loader, and in the same phones, emails,
		// addresses, links order that writeToParcel writes them.
		in.readList(this.phones, Phone.class.getClassLoader());
		in.readList(this.emails, Email.class.getClassLoader());
		in.readList(this.addresses, Address.class.getClassLoader());
		in.readList(this.links, InternalLink.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		super.describeContents();
		// The base result is discarded. Returning 0 declares no special contents such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.href);
		dest.writeList(this.phones);
		dest.writeList(this.emails);
		dest.writeList(this.addresses);
		dest.writeList(this.links);
	}

	public static final Parcelable.Creator<ContactInformation> CREATOR = new Parcelable.Creator<ContactInformation>()
	{
		public ContactInformation createFromParcel(Parcel source)
		{
			return new ContactInformation(source);
		}

		public ContactInformation[] newArray(int size)
		{
			return new ContactInformation[size];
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
	 * @return the phones
	 */
	public List<Phone> getPhones()
	{
		return phones;
	}

	/**
	 * @return the emails
	 */
	public List<Email> getEmails()
	{
		return emails;
	}

	/**
	 * @return the addresses
	 */
	public List<Address> getAddresses()
	{
		return addresses;
	}

	/**
	 * @return the links
	 */
	public List<InternalLink> getLinks()
	{
		return links;
	}
}
