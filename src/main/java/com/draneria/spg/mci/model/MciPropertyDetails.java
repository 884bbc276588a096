/*
 * Property details for the check-in form. propName and brandCode are required: the JSON
 * constructor throws JSONException when either is missing. The other fields fall back to 0, false
 * or an empty string. All fields round-trip through a Parcel in one fixed order.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MciPropertyDetails implements Parcelable {
	/**
	 * Names the two keys the constructor reads with getString, which throws when a key is absent.
	 */
	public static String[] requiredKeys = new String[] {"propName", "brandCode"};
	private int propId;
	private String propName;
	private String brandCode;
	private boolean greenChoice;
	private String keylessParticipationLevel;
	private String checkInTime;
	private String checkOutTime;

	public MciPropertyDetails(JSONObject jo) throws JSONException {
		// optInt and optString never throw; a missing propId becomes 0 and a missing time becomes
		// an empty string.
		propId = jo.optInt("propId");
		propName = jo.getString("propName");
		brandCode = jo.getString("brandCode");
		greenChoice = jo.optBoolean("greenChoiceInd");
		keylessParticipationLevel = jo.optString("keylessParticipationLevel");
		checkInTime = jo.optString("checkInTime");
		checkOutTime = jo.optString("checkOutTime");
	}

	public int getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public String getCheckOutTime() {
		return checkOutTime;
	}

	/**
	 * The read order must match writeToParcel; greenChoice travels as one byte, 1 or 0.
	 */
	protected MciPropertyDetails(Parcel in) {
		propId = in.readInt();
		propName = in.readString();
		brandCode = in.readString();
		greenChoice = in.readByte() != 0;
		keylessParticipationLevel = in.readString();
		checkInTime = in.readString();
		checkOutTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(propId);
		dest.writeString(propName);
		dest.writeString(brandCode);
		dest.writeByte(greenChoice ? (byte) 1 : (byte) 0);
		dest.writeString(keylessParticipationLevel);
		dest.writeString(checkInTime);
		dest.writeString(checkOutTime);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<MciPropertyDetails> CREATOR = new Parcelable.Creator<MciPropertyDetails>() {
		@Override
		public MciPropertyDetails createFromParcel(Parcel in) {
			return new MciPropertyDetails(in);
		}

		@Override
		public MciPropertyDetails[] newArray(int size) {
			return new MciPropertyDetails[size];
		}
	};
}
