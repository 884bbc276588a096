/*
 * Holds a likes summary from JSON, a page URL and a total count, and parcels it as a string
 * followed by an int. The Parcel constructor reads in that same order, so the two methods must
 * change together.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Likes extends BaseModel implements Parcelable {

	@SerializedName("currentPageUrl")
	private String currentPageUrl;

	@SerializedName("total")
	private int total;

	protected Likes(Parcel in) {
		currentPageUrl = in.readString();
		// If the "total" key is absent from the JSON, the count stays at zero.
		total = in.readInt();
	}

	public static final Creator<Likes> CREATOR = new Creator<Likes>() {
		@Override
		public Likes createFromParcel(Parcel in) {
			return new Likes(in);
		}

		@Override
		public Likes[] newArray(int size) {
			return new Likes[size];
		}
	};

	public String getCurrentPageUrl() {
		return currentPageUrl;
	}

	public int getTotal() {
		return total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(currentPageUrl);
		dest.writeInt(total);
	}
}
