/*
 * Maps one chat record from JSON (text, creation date, id, user and a rich-text flag) and parcels
 * it. The Parcel constructor mirrors writeToParcel field for field: three strings, then the nested
 * User as a Parcelable, then the flag as a byte.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ChatRecord extends BaseModel implements Parcelable {

	@SerializedName("text")
	private String text;
	
	@SerializedName("createdDate")
	private String createdDate;
	
	@SerializedName("id")
	private String id;

	@SerializedName("user")
	private User user;

	/**
	 * This JSON key is capitalised, unlike the other keys, so Gson fills this field only from
	 * "IsRichText".
	 */
	@SerializedName("IsRichText")
	private boolean IsRichText;

	protected ChatRecord(Parcel in) {
		text = in.readString();
		createdDate = in.readString();
		id = in.readString();
		// The User class loader lets readParcelable find User's CREATOR. This pairs with
		// writeParcelable below, and a null user comes back as null.
		user = in.readParcelable(User.class.getClassLoader());
		IsRichText = in.readByte() != 0;
	}

	public static final Creator<ChatRecord> CREATOR = new Creator<ChatRecord>() {
		@Override
		public ChatRecord createFromParcel(Parcel in) {
			return new ChatRecord(in);
		}

		@Override
		public ChatRecord[] newArray(int size) {
			return new ChatRecord[size];
		}
	};

	public String getText() {
		return text;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getId() {
		return id;
	}

	public User getUser() {
		return user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(createdDate);
		dest.writeString(id);
		dest.writeParcelable(user, flags);
		dest.writeByte((byte) (IsRichText ? 1 : 0));
	}
}
