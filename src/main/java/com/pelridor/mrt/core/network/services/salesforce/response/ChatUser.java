/*
 * Describes a chat participant as sent in JSON: names, ids, two flags, a Motif with icon URLs and
 * a Photo, and round-trips it through an Android Parcel. The Parcel constructor and writeToParcel
 * walk the fourteen fields in the same declared order, so adding or moving a field means changing
 * both in step. Nested Motif and Photo objects are parceled through their own CREATORs, found via
 * their class loaders.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ChatUser extends BaseModel implements Parcelable {

	@SerializedName("additionalLabel")
	private String additionalLabel;

	@SerializedName("communityNickname")
	private String communityNickname;

	@SerializedName("displayName")
	private String displayName;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("id")
	private String id;

	@SerializedName("isActive")
	private boolean isActive;

	@SerializedName("isInThisCommunity")
	private boolean isInThisCommunity;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("motif")
	private Motif motif;

	@SerializedName("name")
	private String name;

	@SerializedName("photo")
	private Photo photo;

	@SerializedName("type")
	private String type;

	@SerializedName("url")
	private String url;

	@SerializedName("userType")
	private String userType;

	protected ChatUser(Parcel in) {
		additionalLabel = in.readString();
		communityNickname = in.readString();
		displayName = in.readString();
		firstName = in.readString();
		id = in.readString();
		// The two flags follow as separate bytes, active first and community membership second.
		// Swapping their order in only one of the two methods would silently exchange the values.
		isActive = in.readByte() != 0;
		isInThisCommunity = in.readByte() != 0;
		lastName = in.readString();
		// Motif is read between lastName and name, matching the writeParcelable call in the same
		// slot below.
		motif = in.readParcelable(Motif.class.getClassLoader());
		name = in.readString();
		photo = in.readParcelable(Photo.class.getClassLoader());
		type = in.readString();
		url = in.readString();
		userType = in.readString();
	}

	public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
		@Override
		public ChatUser createFromParcel(Parcel in) {
			return new ChatUser(in);
		}

		@Override
		public ChatUser[] newArray(int size) {
			return new ChatUser[size];
		}
	};

	public String getAdditionalLabel() {
		return additionalLabel;
	}

	public String getCommunityNickname() {
		return communityNickname;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns a Boolean autoboxed from the primitive field, so it is never null. An absent JSON
	 * key leaves it false.
	 */
	public Boolean getActive() {
		return isActive;
	}

	public Boolean getInThisCommunity() {
		return isInThisCommunity;
	}

	public String getLastName() {
		return lastName;
	}

	public Motif getMotif() {
		return motif;
	}

	public String getName() {
		return name;
	}

	public Photo getPhoto() {
		return photo;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUserType() {
		return userType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(additionalLabel);
		dest.writeString(communityNickname);
		dest.writeString(displayName);
		dest.writeString(firstName);
		dest.writeString(id);
		// Each boolean is stored as 1 or 0, and the constructor turns it back into a boolean with
		// a nonzero test.
		dest.writeByte((byte) (isActive ? 1 : 0));
		dest.writeByte((byte) (isInThisCommunity ? 1 : 0));
		dest.writeString(lastName);
		dest.writeParcelable(motif, flags);
		dest.writeString(name);
		dest.writeParcelable(photo, flags);
		dest.writeString(type);
		dest.writeString(url);
		dest.writeString(userType);
	}
}
