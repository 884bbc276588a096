/*
 * Carries a color string and icon URLs in large, medium, small and SVG sizes from JSON, and
 * parcels all five as strings. The Parcel constructor reads them in exactly the order
 * writeToParcel writes them. Because every field is a string, a mismatch would not fail but would
 * hand one URL to the wrong field.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Motif extends BaseModel implements Parcelable {

	@SerializedName("color")
	private String color;

	@SerializedName("largeIconUrl")
	private String largeIconUrl;

	@SerializedName("mediumIconUrl")
	private String mediumIconUrl;

	@SerializedName("smallIconUrl")
	private String smallIconUrl;

	@SerializedName("svgIconUrl")
	private String svgIconUrl;

	protected Motif(Parcel in) {
		color = in.readString();
		largeIconUrl = in.readString();
		mediumIconUrl = in.readString();
		smallIconUrl = in.readString();
		svgIconUrl = in.readString();
	}

	public static final Creator<Motif> CREATOR = new Creator<Motif>() {
		@Override
		public Motif createFromParcel(Parcel in) {
			return new Motif(in);
		}

		@Override
		public Motif[] newArray(int size) {
			return new Motif[size];
		}
	};

	public String getColor() {
		return color;
	}

	public String getLargeIconUrl() {
		return largeIconUrl;
	}

	public String getMediumIconUrl() {
		return mediumIconUrl;
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	public String getSvgIconUrl() {
		return svgIconUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order (color, then the large, medium, small and SVG URLs) is what the Parcel
		// constructor relies on.
		dest.writeString(color);
		dest.writeString(largeIconUrl);
		dest.writeString(mediumIconUrl);
		dest.writeString(smallIconUrl);
		dest.writeString(svgIconUrl);
	}
}
