/*
 * Parses the "types" array of a JSON object into a list of phone types, each holding a code and a
 * description string. The constructor does all the parsing. An entry that is not an object, or
 * that lacks either key, is logged and skipped, so the list can be shorter than the array.
 */
package com.draneria.shared.model.lookupservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpgPhoneTypes {
	private static final Logger log = LoggerFactory.getLogger(SpgPhoneTypes.class);
	private static final String JSON_CODE = "code";
	private static final String JSON_DESCRIPTION = "description";
	private static final String JSON_TYPES = "types";
	
	/**
	 * These are the two keys the constructor reads with getString from each entry.
	 */
	public static final String[] CRITICAL_ITEMS = { JSON_CODE,
		JSON_DESCRIPTION };
	
	private ArrayList<PhoneType> mPhoneTypes;

	public SpgPhoneTypes(JSONObject j) throws JSONException {
		mPhoneTypes = new ArrayList<PhoneType>();
		mPhoneTypes.clear();
		
		// A missing or non-array "types" key throws JSONException out of the constructor, whereas
		// a bad entry is only logged.
		JSONArray jReminders = j.getJSONArray(JSON_TYPES);
		for (int i = 0; i < jReminders.length(); i++) {
			try {
				PhoneType phoneType = new PhoneType();
				JSONObject jReminder = jReminders.getJSONObject(i);

				phoneType.mCode = jReminder.getString(JSON_CODE);
				phoneType.mDescription = jReminder.getString(JSON_DESCRIPTION);
				
				mPhoneTypes.add(phoneType);
			} catch (JSONException e) {
				log.error("SpgFrequentFlyerPrograms constructor failed", e);
			}
		}
	}
	
	public ArrayList<PhoneType> getPhoneTypeList(){
		// This returns the internal list itself, so a caller's changes alter this object.
		return mPhoneTypes;
	}
	
	public static class PhoneType {
		private String mCode;
		private String mDescription;
		
		public String getCode() {
			return mCode;
		}
		
		public String getDescription() {
			return mDescription;
		}
	}
}
