package com.draneria.shared.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.torlator.tools.StringTools;
import com.draneria.shared.R;
import com.draneria.shared.service.RatePreferenceRequest;
import com.draneria.shared.service.SimpleService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that manages collecting and parsing rate preference objects
 *
 */
public class RatePreferenceManager {
	/**
	 * Private, so instances come only from getInstance.
	 */
	private RatePreferenceManager(Context context) {
		mContext = context;
	}
	
	private static final String JSON_RATE_PREF = "ratePref";
	private static final String JSON_RATE_PREFS = "ratePrefs";
	public static final String JSON_RATE_PREF_RESPONSE = "brandRatePrefResponse";
	
	// How often the data may be reloaded
	private static final long refreshInterval = 86400000; // 24 hours in millis
	
	/**
	 * List of possible Rate Preferences
	 */
	private ArrayList<RatePreference> mRatePreferences = new ArrayList<RatePreference>();
	
	/**
	 * Time we last loaded the preferences
	 */
	private long lastLoadTime = 0;
	
	/**
	 * Single instance of the manager
	 */
	private static RatePreferenceManager sInstance;
	
	/**
	 * Context used to load resources
	 */
	private Context mContext;
	
	/**
	 * Get the single instance
	 * @param context Context used when the instance is first created
	 * @return RatePreferenceManager instance
	 */
	public static RatePreferenceManager getInstance(Context context) {
		// A null context before the first creation returns null. The first non-null context is
		// kept for the singleton's lifetime.
		if (sInstance == null && context != null) {
			sInstance = new RatePreferenceManager(context);
			sInstance.loadPreferences();
		}
		return sInstance;
	}
	
	/**
	 * Get the Rate preference object with the specified value
	 * @param ratePrefString Rate Preference encoded value that comes from PropertyAvailability info
	 * @return RatePreference object
	 */
	public RatePreference getRatePreference(String ratePrefString) {
		// Input is "type" or "type:code", e.g. "X:ABC" gives ["X", "ABC"]. For code-using types, a
		// copy gets the code, so the cached entry is never mutated. Otherwise the second piece
		// must equal the rlm value, and the cached instance itself is returned.
		String[] pieces = ratePrefString.split(":");
		for (RatePreference ratePref : mRatePreferences) {
			if (ratePref.getType().equals(pieces[0])) {
				if (ratePref.usesCode()) {
					ratePref = new RatePreference(ratePref);
					if (pieces.length > 1) {
						ratePref.setPrefCode(pieces[1]);
					}
					return ratePref;
				} else {
					if (pieces.length > 1 && ratePref.getRlmValue().equals(pieces[1])) {
						return ratePref;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Return a copy of the base RatePreference object with the same type and value as the given one
	 * @param pref Rate Preference to look up
	 * @return RatePreference object, or null if one could not be found
	 */
	public RatePreference getBaseRatePreference(RatePreference pref) {
		if (pref != null) {
			for (RatePreference ratePref : mRatePreferences) {
				// Type must match exactly, value ignoring case.
				if (ratePref.getType().equals(pref.getType()) && ratePref.getValue().equalsIgnoreCase(pref.getValue())) {
					return new RatePreference(ratePref);
				}
			}
		}
		return null;
	}
	
	/**
	 * Get a fresh copy of the rate preference objects
	 * @return ArrayList of RatePreference objects
	 */
	public ArrayList<RatePreference> copyRatePreferences() {
		// Copies each element so callers can change them without touching the cached list.
		ArrayList<RatePreference> retVal = new ArrayList<RatePreference>();
		for (RatePreference ratePref : mRatePreferences) {
			retVal.add(new RatePreference(ratePref));
		}
		return retVal;
	}
	
	/**
	 * Load preference data from the bundled raw resource
	 */
	private void loadPreferences() {
		// Loads only while lastLoadTime is still 0, i.e. before any successful parse.
		if (System.currentTimeMillis() - lastLoadTime >= refreshInterval && lastLoadTime == 0) {
			String ratePrefsString = StringTools.getRawResourceString(mContext, R.raw.ratepref);
			// The timestamp is set only when parsing succeeds, so a failed parse leaves it at 0.
			if (parseString(ratePrefsString)) {
				lastLoadTime = System.currentTimeMillis();
			}
		}		
	}
	
	/**
	 * Parse the response JSON and load the rate preferences
	 * @param results JSON results
	 * @return true if parsing succeeded, false if parsing failed (results cannot be trusted)
	 */
	private boolean parseString(String results) {
		boolean parsed = false;
		try {
			// Any JSON error returns false. If an array element fails, mRatePreferences already
			// holds the new list with the entries before it.
			JSONObject ratePrefJSON = new JSONObject(results);
			if (ratePrefJSON.has(JSON_RATE_PREF_RESPONSE)) {
				JSONObject response = ratePrefJSON.getJSONObject(JSON_RATE_PREF_RESPONSE);
				parsed = parseJSON(response);
			}
		} catch (JSONException e) {
				// Do nothing
		}
		return parsed;
	}
	
	private boolean parseJSON(JSONObject response) throws JSONException {
		if (response != null) {
			JSONObject ratePrefs = response.optJSONObject(JSON_RATE_PREFS);
			if (ratePrefs != null) {
				JSONArray ratePrefArray = ratePrefs.optJSONArray(JSON_RATE_PREF);
				if (ratePrefArray != null) {
					// Replaced rather than cleared. The lowest standard rate always sits at index
					// 0.
					mRatePreferences = new ArrayList<RatePreference>();
					// Always include the lowest standard rate first
					mRatePreferences.add(RatePreference.getLowestStandardRate(mContext.getResources()));
					
					for (int i = 0; i < ratePrefArray.length(); i++) {
						RatePreference ratePref = new RatePreference(ratePrefArray.getJSONObject(i));
						mRatePreferences.add(ratePref);
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * ResultReceiver for communicating with the SimpleService for rate preferences
	 *
	 */
	private static class RatePreferenceResultReceiver extends ResultReceiver {
		/**
		 * Weak, so a pending service result does not keep the manager alive.
		 */
		WeakReference<RatePreferenceManager> mRatePrefManager;
        public RatePreferenceResultReceiver(Handler handler, RatePreferenceManager ratePrefManager) {
            super(handler);
            mRatePrefManager = new WeakReference<RatePreferenceManager>(ratePrefManager);
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        	RatePreferenceManager ratePrefManager = mRatePrefManager.get();
        	if (ratePrefManager != null) {
	        	RatePreferenceRequest.RatePreferenceResult result = (RatePreferenceRequest.RatePreferenceResult) resultData.getSerializable(SimpleService.RESULT_EXTRA);
	        	if (result != null) {
					try {
						ratePrefManager.parseJSON(result.getResponse());
					} catch (JSONException e) {}
	        	}
        	}
        }
	}
}
