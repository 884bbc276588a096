/*
 * Holds three values mapped from JSON by Gson (an edit URL, an edit-restriction flag and a latest
 * revision number) and moves them across Android Parcels. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, string then byte then int, and the two must stay
 * aligned.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class CapabilityEdit extends BaseModel implements Parcelable {

	@SerializedName("isEditableByMeUrl")
	private String isEditableByMeUrl;

	@SerializedName("isEditRestricted")
	private boolean isEditRestricted;

	@SerializedName("latestRevision")
	private int latestRevision;

	protected CapabilityEdit(Parcel in) {
		isEditableByMeUrl = in.readString();
		// The boolean travels as one byte, and any nonzero byte reads back as true, matching the 1
		// or 0 that writeToParcel stores.
		isEditRestricted = in.readByte() != 0;
		latestRevision = in.readInt();
	}

	public static final Creator<CapabilityEdit> CREATOR = new Creator<CapabilityEdit>() {
		@Override
		public CapabilityEdit createFromParcel(Parcel in) {
			return new CapabilityEdit(in);
		}

		@Override
		public CapabilityEdit[] newArray(int size) {
			return new CapabilityEdit[size];
		}
	};

	public String getIsEditableByMeUrl() {
		return isEditableByMeUrl;
	}

	public boolean getEditRestricted() {
		return isEditRestricted;
	}

	public int getLatestRevision() {
		return latestRevision;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(isEditableByMeUrl);
		dest.writeByte((byte) (isEditRestricted ? 1 : 0));
		dest.writeInt(latestRevision);
	}
}
