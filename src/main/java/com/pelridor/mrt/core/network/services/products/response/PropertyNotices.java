/*
 * Holds the notice messages for a property as an include entry. Its parcel layout is the parent
 * IncludeResponse state followed by the message list, and both constructors start with an empty
 * list.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyNotices extends IncludeResponse
{
	/**
	 * Stored under the JSON key "messages", while the getter is named getHotelMessages; both refer
	 * to this one list.
	 */
	@SerializedName("messages")
	private List<HotelMessage> messages;

	public static final Parcelable.Creator<PropertyNotices> CREATOR = new Parcelable.Creator<PropertyNotices>() {

		@Override
		public PropertyNotices createFromParcel(Parcel source) {
			return new PropertyNotices(source);
		}

		@Override
		public PropertyNotices[] newArray(int size) {
			return new PropertyNotices[size];
		}

	};

	public PropertyNotices()
	{
		super();
		messages = new ArrayList<>();
	}

	/**
	 * Protected rather than private, so a subclass can reuse this read order by calling it from
	 * its own parcel constructor.
	 */
	protected PropertyNotices(Parcel in)
	{
		super(in);
		messages = new ArrayList<>();
		// Reads each element with HotelMessage's class loader into the list allocated just above.
		in.readList(messages, HotelMessage.class.getClassLoader());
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
		// Written after super.writeToParcel, in the same order the constructor reads it.
		dest.writeList(messages);
	}

	public List<HotelMessage> getHotelMessages()
	{
		return messages;
	}

	public void setMessages(List<HotelMessage> messages)
	{
		this.messages = messages;
	}
}
