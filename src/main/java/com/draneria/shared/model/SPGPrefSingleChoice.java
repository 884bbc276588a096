/*
 * A two-answer question that holds a trueItem and a falseItem, each pointed back at this question
 * after JSON parsing or unparceling. The selection is stored as a value string, read from the
 * response field or, for loyalty users with no response, from the profile field, and is resolved
 * by comparing it with trueItem's value so that anything else counts as false. getSelectedValue
 * and getSelectedMeaning then read the id or refType of the chosen item, while indexItems and
 * getAllKeys expose both items by category.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SPGPrefSingleChoice extends SPGPrefQuestion {

	public static final Parcelable.Creator<SPGPrefSingleChoice> CREATOR = new Parcelable.Creator<SPGPrefSingleChoice>() {
		public SPGPrefSingleChoice createFromParcel(Parcel parcel) {
			return new SPGPrefSingleChoice(parcel);
		}

		public SPGPrefSingleChoice[] newArray(int size) {
			return new SPGPrefSingleChoice[size];
		}
	};

	private static String trueItemKey = "trueItem";
	private static String falseItemKey = "falseItem";

	private SPGPrefPreferenceItem trueItem;
	private SPGPrefPreferenceItem falseItem;

	protected SPGPrefSingleChoice(Parcel parcel) {
		super(parcel);

		trueItem = parcel.readParcelable(SPGPrefPreferenceItem.class.getClassLoader());
		falseItem = parcel.readParcelable(SPGPrefPreferenceItem.class.getClassLoader());

		// setQuestion is needed here because the weak question link is not parceled.
		trueItem.setQuestion(this);
		falseItem.setQuestion(this);
	}

	public SPGPrefSingleChoice(JSONObject json) throws JSONException {
		super(json);
		// The superclass constructor already ran the override below, so this second call replaces
		// both items with fresh ones built from the same JSON.
		updateFromJson(json);
	}


	public void setTrueItem(SPGPrefPreferenceItem trueItem) {
		this.trueItem = trueItem;
	}


	/**
	 * Appends each item to the list for its category, creating the list on first use; if both
	 * items share a category that list gains two entries, and repeated calls append again instead
	 * of replacing.
	 */
	@Override
	public void indexItems(HashMap<String, ArrayList<SPGPrefPreferenceItem>> targetIndex) {
		String trueCategory = getTrueItem().getCategory();
		if (!targetIndex.containsKey(trueCategory)) {
			targetIndex.put(trueCategory, new ArrayList<SPGPrefPreferenceItem>());
		}
		targetIndex.get(trueCategory).add(getTrueItem());

		String falseCategory = getFalseItem().getCategory();
		if (!targetIndex.containsKey(falseCategory)) {
			targetIndex.put(falseCategory, new ArrayList<SPGPrefPreferenceItem>());
		}
		targetIndex.get(falseCategory).add(getFalseItem());
	}


	@Override
	protected void updateFromJson(JSONObject json) throws JSONException {
		super.updateFromJson(json);

		// setQuestion follows creation so that matchesQuestion on the new item can reach this
		// question.
		if (json.has(trueItemKey)) {
			setTrueItem( new SPGPrefPreferenceItem(json.getJSONObject(trueItemKey)) );
			trueItem.setQuestion(this);
		}


		if (json.has(falseItemKey)) {
			JSONObject falseJson = json.getJSONObject(falseItemKey);
			setFalseItem( new SPGPrefPreferenceItem(falseJson) );
			falseItem.setQuestion(this);
		}
	}


	public void setFalseItem(SPGPrefPreferenceItem falseItem) {
		this.falseItem = falseItem;
	}


	@Override
	public String getSelectedValue(boolean isLoyaltyUser) {
		return isTrueSelected(isLoyaltyUser) ? trueItem.getId() : falseItem.getId();
	}

	public String getSelectedMeaning(boolean isLoyaltyUser) {
		return isTrueSelected(isLoyaltyUser) ? trueItem.getRefType() : falseItem.getRefType();
	}

	/**
	 * Example: response null, profile "A", trueItem value "A" gives true for a loyalty user and
	 * false otherwise.
	 */
	public boolean isTrueSelected(boolean isLoyaltyUser) {
		String selectedVal = getSelectedValInRes();
		if (selectedVal == null && isLoyaltyUser) {
			selectedVal = getSelectedValInProfile();
		}
		return (selectedVal == null) ? false : selectedVal.equals(trueItem.getValue());
	}



	/**
	 * Stores the chosen item's value rather than its id, because isTrueSelected compares against
	 * trueItem's value.
	 */
	public void selectItem(boolean isTrueSelected) {
		if (isTrueSelected) {
			setSelectedValInRes(trueItem.getValue());
		}
		else {
			setSelectedValInRes(falseItem.getValue());
		}
	}



	@Deprecated
	@Override
	public String getDisplayValue() {
		return getSelectedMeaning(false);
	}


	/**
	 * Writing the false value into the response field makes it win over any profile value in
	 * isTrueSelected.
	 */
	@Override
	public void selectDefault() {
		setSelectedValInRes(getFalseItem().getValue());
	}


	public boolean isTrueBranded() {
		return trueItem.isBranded();
	}


	/**
	 * Because this is a set, two items in one category add only a single key.
	 */
	@Override
	public HashSet<String> getAllKeys() {
		HashSet<String> allKeys = super.getAllKeys();
		allKeys.add(getTrueItem().getCategory());
		allKeys.add(getFalseItem().getCategory());

		return allKeys;
	}


	public SPGPrefPreferenceItem getTrueItem() {
		return trueItem;
	}

	public SPGPrefPreferenceItem getFalseItem() {
		return falseItem;
	}


	// ////////////////////////////////////////////////////////////////////////////////
	// Parcels
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeParcelable(trueItem, flags);
		parcel.writeParcelable(falseItem, flags);
	}


}
