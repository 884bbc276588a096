/*
 * Abstract base for preference questions: it turns a JSON array into concrete questions, stores
 * the selected category and values from the profile and from the current response, and tracks when
 * a question was last changed. Subclasses supply the item index, the selected value, the default
 * selection and the display text, while parseQuestions picks the subclass from the "type" key.
 */
package com.draneria.shared.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class SPGPrefQuestion extends SPGPrefEntity  {

	private String type;
	private String label;
	private String selectedCatInProfile;
	private String selectedValInProfile;
	private String selectedValInRes;
	private boolean metInRes;

	/**
	 * Integer.MIN_VALUE widened to long marks a question never updated; both constructors reset it
	 * and it is not parceled, so a rebuilt question looks unchanged until markUpdated sets the
	 * wall-clock time.
	 */
	private long timestamp = Integer.MIN_VALUE; // NO SERIALIZE

	protected SPGPrefQuestion(Parcel parcel) {
		super(parcel);

		type = parcel.readString();
		label = parcel.readString();
		selectedCatInProfile = parcel.readString();
		selectedValInProfile = parcel.readString();
		selectedValInRes = parcel.readString();
		metInRes = parcel.readInt() == 1;

		timestamp = Integer.MIN_VALUE;
	}

	public SPGPrefQuestion(JSONObject json) throws JSONException {
		super(json);
		// updateFromJson dispatches to the subclass override, so the subclass parsing runs here,
		// before the subclass constructor body.
		updateFromJson(json);
		timestamp = Integer.MIN_VALUE;
	}


	/**
	 * Type "0" builds an SPGPrefSingleChoice; any other type, including a missing key that leaves
	 * type empty, builds an SPGPrefMultiChoice. The list is then sorted by the natural ordering of
	 * SPGPrefEntity, so it need not follow the array order; an empty array gives an empty list.
	 */
	public static List<SPGPrefEntity> parseQuestions(JSONArray json) throws JSONException {
		List<SPGPrefEntity> questions = new ArrayList<SPGPrefEntity>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject childJson = json.getJSONObject(i);
			String type = "";
			if (childJson.has("type")) {
				type = childJson.getString("type");
			}
			SPGPrefQuestion question = type.equals("0") ? new SPGPrefSingleChoice(childJson) : new SPGPrefMultiChoice(childJson);
			questions.add(question);
		}
		Collections.sort(questions);
		return questions;
	}

	
	public abstract void indexItems(HashMap<String, ArrayList<SPGPrefPreferenceItem>> targetIndex);
	
	
	@Override
	protected void updateFromJson(JSONObject json) throws JSONException {
		super.updateFromJson(json);

		if (json.has("type")) {
			setType(json.getString("type"));
		}

		if (json.has("label")) {
			setLabel(json.getString("label"));
		}

		if (json.has("selectedCatInProfile")) {
			setSelectedCatInProfile(json.getString("selectedCatInProfile"));
		}

		if (json.has("selectedValInProfile")) {
			setSelectedValInProfile(json.getString("selectedValInProfile"));
		}

		if (json.has("selectedValInRes")) {
			setSelectedValInRes(json.getString("selectedValInRes"));
		}

		if (json.has("metInRes")) {
			setMetInRes(json.getBoolean("metInRes"));
		}

	}

	public abstract String getSelectedValue(boolean isLoyaltyUser);


	public void setType(String type) {
		this.type = type;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public void setSelectedCatInProfile(String selectedCatInProfile) {
		this.selectedCatInProfile = selectedCatInProfile;
	}


	public void setMetInRes(boolean metInRes) {
		this.metInRes = metInRes;
	}


	@Deprecated
	public abstract String getDisplayValue();

	public void setSelectedValInProfile(String selectedValInProfile) {
		this.selectedValInProfile = selectedValInProfile;
	}


	public abstract void selectDefault();


	public void setSelectedValInRes(String selectedValInRes) {
		this.selectedValInRes = selectedValInRes;
	}


	/**
	 * Returns a new empty set on each call, so a subclass can add its keys without touching
	 * another question's set.
	 */
	public HashSet<String> getAllKeys() {
		return new HashSet<String>();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void markUpdated() {
		timestamp = System.currentTimeMillis();
	}


	public String getLabel() {
		return label;
	}


	public String getSelectedValInProfile() {
		return selectedValInProfile;
	}


	public String getSelectedValInRes() {
		return selectedValInRes;
	}

	public boolean isMetInRes() {
		return metInRes;
	}



	// ////////////////////////////////////////////////////////////////////////////////
	// Parcels
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order must match the Parcel constructor; metInRes is written as 1 or 0.
		super.writeToParcel(parcel, flags);

		parcel.writeString(type);
		parcel.writeString(label);
		parcel.writeString(selectedCatInProfile);
		parcel.writeString(selectedValInProfile);
		parcel.writeString(selectedValInRes);
		parcel.writeInt(this.isMetInRes() ? 1 : 0);
	}


}
