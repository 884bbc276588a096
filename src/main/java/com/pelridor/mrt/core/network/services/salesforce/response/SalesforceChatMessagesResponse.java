/*
 * Models a chat messages response: a guest id, a feed id and a Comments object. As a
 * NetworkResponse subclass it lets the superclass read or write its share of the Parcel first,
 * then handles its own two strings and the nested Comments, in that order.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SalesforceChatMessagesResponse extends NetworkResponse {

	@SerializedName("guestId")
	private String guestId;

	@SerializedName("feedId")
	private String feedId;
	
	@SerializedName("comments")
	private Comments comments;

	public SalesforceChatMessagesResponse() {
	}

	protected SalesforceChatMessagesResponse(Parcel in) {
		// The superclass data comes first because writeToParcel calls super.writeToParcel before
		// writing guestId.
		super(in);
		guestId = in.readString();
		feedId = in.readString();
		// Comments is rebuilt through readParcelable with its class loader, mirroring
		// writeParcelable at the end of writeToParcel. A null Comments comes back as null.
		comments = in.readParcelable(Comments.class.getClassLoader());
	}

	public static final Creator<SalesforceChatMessagesResponse> CREATOR = new Creator<SalesforceChatMessagesResponse>() {
		@Override
		public SalesforceChatMessagesResponse createFromParcel(Parcel in) {
			return new SalesforceChatMessagesResponse(in);
		}

		@Override
		public SalesforceChatMessagesResponse[] newArray(int size) {
			return new SalesforceChatMessagesResponse[size];
		}
	};

	public String getGuestId() {
		return guestId;
	}
	
	public String getFeedId() {
		return feedId;
	}
	
	public Comments getComments() {
		return comments;
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(guestId);
		dest.writeString(feedId);
		dest.writeParcelable(comments, flags);
	}
}
