/*
 * Represents one answer option that pairs the parent entity fields with an optional preference
 * item, loaded from JSON or a parcel.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefPreferenceAnswer extends PrefEntity {

	private PrefPreferenceItem mItem;
	private static final String JSON_ITEM = "item";

	/**
	 * Reads the parent fields and then the item, in the order writeToParcel writes them. The item
	 * comes back null if it was written as null.
	 */
	protected PrefPreferenceAnswer(Parcel in) {
		super(in);
		mItem = in.readParcelable(PrefPreferenceItem.class.getClassLoader());
	}

	public PrefPreferenceAnswer(JSONObject jsonPreferenceAnswerObj) throws JSONException {
		super(jsonPreferenceAnswerObj);
		loadDataFromJSON(jsonPreferenceAnswerObj);
	}

	public static final Parcelable.Creator<PrefPreferenceAnswer> CREATOR = new Parcelable.Creator<PrefPreferenceAnswer>() {
		@Override
		public PrefPreferenceAnswer createFromParcel(Parcel in) {
			return new PrefPreferenceAnswer(in);
		}

		@Override
		public PrefPreferenceAnswer[] newArray(int size) {
			return new PrefPreferenceAnswer[size];
		}
	};

	public PrefPreferenceItem getItem() {
		return mItem;
	}

	@Override
	protected void loadDataFromJSON(JSONObject jsonObj) throws JSONException {
		super.loadDataFromJSON(jsonObj);
		// The item stays null when the key is absent. PrefMultiChoice.getSelectedID uses getItem
		// without a null check.
		if(jsonObj.has(JSON_ITEM)) {
			mItem = new PrefPreferenceItem(jsonObj.getJSONObject(JSON_ITEM));
		}
	}

	public void setItem(PrefPreferenceItem item) {
		mItem = item;
	}

	/**
	 * Shows only the answer's text from the parent entity, so PrefMultiChoice.toString lists its
	 * answers by text.
	 */
	@Override
	public String toString() {
		return getText();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The parent fields go first, so the Parcel constructor can read them before the item.
		super.writeToParcel(parcel, i);
		parcel.writeParcelable(mItem, i);
	}
}
