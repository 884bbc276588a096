/*
 * Holds one named text message, built from a JSON object or a parcel, and parses a reservation's
 * message list from JSON.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefMessage implements Parcelable, Serializable {

	private static final long serialVersionUID = 1349351278495141234L;

	private String mName;
	private String mValue;

	private static final String JSON_NAME = "name";
	private static final String JSON_VALUE = "value";

	protected PrefMessage(Parcel in) {
		mName = in.readString();
		mValue = in.readString();
	}

	/**
	 * A missing name or value key leaves that field null.
	 */
	public PrefMessage(JSONObject jsonObj) throws JSONException {

		if (jsonObj.has(JSON_NAME)) {
			setName(jsonObj.getString(JSON_NAME));
		}

		if (jsonObj.has(JSON_VALUE)) {
			setValue(jsonObj.getString(JSON_VALUE));
		}
	}

	/**
	 * Returns null, not an empty list, when the messages key is absent. A single object under the
	 * key is wrapped into a one-element array, so both shapes give one PrefMessage per object.
	 */
	public static List<PrefMessage> parseMessagesFromJSON(JSONObject resPreferenceObj) throws JSONException {

		List<PrefMessage> messages = null;

		if (resPreferenceObj.has(PrefHolder.ARG_MESSAGES)) {
			messages = new ArrayList<>();
			JSONArray array = resPreferenceObj.optJSONArray(PrefHolder.ARG_MESSAGES);
			if (array == null) array = new JSONArray().put( resPreferenceObj.getJSONObject(PrefHolder.ARG_MESSAGES));
			for (int i = 0; i < array.length(); i++) {
				PrefMessage item = new PrefMessage(array.getJSONObject(i));
				messages.add(item);
			}
		}

		return messages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public static final Creator<PrefMessage> CREATOR = new Creator<PrefMessage>() {
		@Override
		public PrefMessage createFromParcel(Parcel in) {
			return new PrefMessage(in);
		}

		@Override
		public PrefMessage[] newArray(int size) {
			return new PrefMessage[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writes the name and then the value, the order the Parcel constructor reads them.
		parcel.writeString(mName);
		parcel.writeString(mValue);
	}
}
