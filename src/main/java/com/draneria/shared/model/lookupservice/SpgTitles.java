/*
 * Holds a list of title code and description pairs read from a JSON response's titles array, and
 * lets that list travel between Android components as a Parcelable. The JSON constructor keeps
 * only entries that have both keys. Parceling writes the list as a typed list, and the Parcel
 * constructor rebuilds it in the same order.
 */
package com.draneria.shared.model.lookupservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * contain Title Codes and description
 */
public class SpgTitles implements Parcelable {

	// SPG json tags
	private static final String JSON_TITLES = "titles";
	private static final String JSON_CODE = "code";
	private static final String JSON_DESCRIPTION = "description";

	public static final String[] CRITICAL_ITEMS = { JSON_CODE, JSON_DESCRIPTION };

	private final static Logger log = LoggerFactory.getLogger(SpgTitles.class);

	private ArrayList<Title> mTitles = new ArrayList<>();

	/**
	 * SpgTitle holder class
	 */
	public static class Title implements Parcelable {

		private String mCode;
		private String mDescription;

		public Title() {
		}

		/**
		 * Reads the two strings in the order writeToParcel writes them; changing one order without
		 * the other would swap code and description.
		 */
		protected Title(Parcel in) {
			mCode = in.readString();
			mDescription = in.readString();
		}

		public static final Creator<Title> CREATOR = new Creator<Title>() {
			@Override
			public Title createFromParcel(Parcel in) {
				return new Title(in);
			}

			@Override
			public Title[] newArray(int size) {
				return new Title[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mCode);
			dest.writeString(mDescription);
		}

		public String getCode() {
			return mCode;
		}

		public String getDescription() {
			return mDescription;
		}
	}

	/**
	 * Ctor
	 */
	protected SpgTitles(Parcel in) {
		// Replaces the field's initial empty list with one rebuilt through Title.CREATOR.
		mTitles = in.createTypedArrayList(Title.CREATOR);
	}

	/**
	 * CTOR
	 * 
	 * @param jsonResponse
	 * @throws JSONException
	 */
	public SpgTitles(JSONObject jsonResponse) throws JSONException {
		JSONArray titleArray;

		// getJSONArray throws when titles is absent or not an array, so the whole constructor
		// fails then, unlike a single bad entry.
		titleArray = jsonResponse.getJSONArray(JSON_TITLES);

		mTitles.clear();
		for (int i = 0; i < titleArray.length(); i++) {
			// A non-object entry or a missing code or description throws inside this try, so that
			// entry is logged and skipped; e.g. three entries, one lacking description, give a
			// list of two.
			try {
				Title title = new Title();
				JSONObject j = titleArray.getJSONObject(i);
				title.mCode = j.getString(JSON_CODE);
				title.mDescription = j.getString(JSON_DESCRIPTION);
				mTitles.add(title);
			} catch( JSONException e ) {
				log.error("SpgTitles constructor failed", e);
			}
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mTitles);
	}

	public static final Creator<SpgTitles> CREATOR = new Creator<SpgTitles>() {
		@Override
		public SpgTitles createFromParcel(Parcel in) {
			return new SpgTitles(in);
		}

		@Override
		public SpgTitles[] newArray(int size) {
			return new SpgTitles[size];
		}
	};


	/**
	 * Returns the held list itself, so a caller's changes show in this object and in any later
	 * parceling.
	 */
	public ArrayList<Title> getTitleList() {
		return mTitles;
	}
}
