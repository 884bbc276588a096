/*
 * Read-only attribute record holding a name, an id, a cross-reference id, a classification and a
 * twenty-four-hour flag, passed between Android components as a Parcelable. Its only constructor
 * is private and is reached through CREATOR, so every instance here is rebuilt from a Parcel.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attribute implements Parcelable {

	private String name;

	private String id;

	private String classification;

	private boolean twentyFourHourInd;

	private String xRefId;

	/**
	 * Reads id, xRefId, classification, name, then the flag. This order must stay identical to
	 * writeToParcel, or each string lands in the wrong field.
	 */
	private Attribute(Parcel in) {
		id = in.readString();
		xRefId = in.readString();
		classification = in.readString();
		name = in.readString();
		// The flag travels as a single byte, and any nonzero byte reads as true, matching the 1 or
		// 0 written below.
		twentyFourHourInd = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Attribute> CREATOR = new Parcelable.Creator<Attribute>() {
		@Override
		public Attribute createFromParcel(Parcel in) {
			return new Attribute(in);
		}

		@Override
		public Attribute[] newArray(int size) {
			return new Attribute[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getClassification() {
		return classification;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getxRefId() {
		return xRefId;
	}

	public boolean isTwentyFourHourInd() {
		return twentyFourHourInd;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(xRefId);
		dest.writeString(classification);
		dest.writeString(name);
		dest.writeByte((byte) (twentyFourHourInd ? 1 : 0));
	}
}
