/*
 * Models the response returned after a chat message is created: body, capabilities, client info,
 * feed element, likes, parent and author, plus ids, dates and a delete-restriction flag. It
 * extends NetworkResponse, so parceling first passes the Parcel to the superclass and then reads
 * or writes this class's own thirteen fields in one fixed order. The public no-argument
 * constructor builds an instance without a Parcel, while the protected Parcel constructor serves
 * CREATOR.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class CreateSalesforceChatMessageResponse extends NetworkResponse {

	/**
	 * The JSON key "body" fills a field named chatBody, and its getter follows the field name
	 * rather than the key.
	 */
	@SerializedName("body")
	private ChatBody chatBody;

	@SerializedName("capabilities")
	private Capabilities capabilities;

	@SerializedName("clientInfo")
	private ClientInfo clientInfo;

	@SerializedName("createdDate")
	private String createdDate;

	@SerializedName("feedElement")
	private FeedElement feedElement;
	
	@SerializedName("id")
	private String id;
	
	@SerializedName("isDeleteRestricted")
	private boolean isDeleteRestricted;
	
	@SerializedName("likes")
	private Likes likes;
	
	@SerializedName("parent")
	private ChatParent parent;
	
	@SerializedName("relativeCreatedDate")
	private String relativeCreatedDate;
	
	@SerializedName("type")
	private String type;

	@SerializedName("url")
	private String url;

	@SerializedName("user")
	private ChatUser user;

	public CreateSalesforceChatMessageResponse() {
	}

	protected CreateSalesforceChatMessageResponse(Parcel in) {
		// super(in) must come first because writeToParcel writes the superclass data before this
		// class's fields. Reading in any other order would shift every field below.
		super(in);
		chatBody = in.readParcelable(ChatBody.class.getClassLoader());
		capabilities = in.readParcelable(Capabilities.class.getClassLoader());
		clientInfo = in.readParcelable(ClientInfo.class.getClassLoader());
		createdDate = in.readString();
		feedElement = in.readParcelable(FeedElement.class.getClassLoader());
		id = in.readString();
		// The restriction flag travels as a single byte, and nonzero means true.
		isDeleteRestricted = in.readByte() != 0;
		likes = in.readParcelable(Likes.class.getClassLoader());
		parent = in.readParcelable(ChatParent.class.getClassLoader());
		relativeCreatedDate = in.readString();
		type = in.readString();
		url = in.readString();
		user = in.readParcelable(ChatUser.class.getClassLoader());
	}

	public static final Creator<CreateSalesforceChatMessageResponse> CREATOR = new Creator<CreateSalesforceChatMessageResponse>() {
		@Override
		public CreateSalesforceChatMessageResponse createFromParcel(Parcel in) {
			return new CreateSalesforceChatMessageResponse(in);
		}

		@Override
		public CreateSalesforceChatMessageResponse[] newArray(int size) {
			return new CreateSalesforceChatMessageResponse[size];
		}
	};

	public ChatBody getChatBody() {
		return chatBody;
	}
	
	public Capabilities getCapabilities() {
		return capabilities;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public FeedElement getFeedElement() {
		return feedElement;
	}

	public String getId() {
		return id;
	}

	public Boolean getDeleteRestricted() {
		return isDeleteRestricted;
	}

	public Likes getLikes() {
		return likes;
	}

	public ChatParent getParent() {
		return parent;
	}

	public String getRelativeCreatedDate() {
		return relativeCreatedDate;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public ChatUser getUser() {
		return user;
	}

	@Override
	public int describeContents() {
		// Delegates to NetworkResponse, so whatever content-description bits it reports apply to
		// this subclass as well.
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass data is written first, mirroring the super(in) call that opens the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		// From here the order must match the constructor exactly: body, capabilities, client info,
		// created date, feed element, id, flag, likes, parent, relative date, type, url, user.
		dest.writeParcelable(chatBody, flags);
		dest.writeParcelable(capabilities, flags);
		dest.writeParcelable(clientInfo, flags);
		dest.writeString(createdDate);
		dest.writeParcelable(feedElement, flags);
		dest.writeString(id);
		dest.writeByte((byte) (isDeleteRestricted ? 1 : 0));
		dest.writeParcelable(likes, flags);
		dest.writeParcelable(parent, flags);
		dest.writeString(relativeCreatedDate);
		dest.writeString(type);
		dest.writeString(url);
		dest.writeParcelable(user, flags);
	}
}
