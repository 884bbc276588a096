/*
 * Parses a JSON object whose keys name preference categories and whose values are arrays of {code,
 * description} items into a map from category to Preference lists, and carries that map across
 * Android parcels. Each key is handed to processCategory in turn; a key whose value is not an
 * array is logged and omitted, and a bad item inside an array is logged and skipped without losing
 * its neighbours. Callers fetch a list by category name, normally one of the PREF_* constants. The
 * map travels through a parcel by Java serialization, so Preference must also be Serializable.
 */
package com.draneria.shared.model.lookupservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to hold a list of preferences categories
 */
@SuppressWarnings("serial")
public class SpgPreferences implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgPreferences.class);

    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Expected category keys; the constructor stores whatever keys the JSON holds, so these
     * constants only matter as arguments to getPreferenceList and must match those keys exactly.
     */
    public final static String PREF_BED_TYPES = "bedTypes";
    public final static String PREF_PILLOW_TYPES = "pillowTypes";
    public final static String PREF_SMOKING_OPTIONS = "smokingOptions";

    /**
     * Names the two keys processCategory reads with getString; an item missing either is skipped.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    /**
     * Contains all preferences categories the app uses
     */
    private HashMap<String, ArrayList<Preference>> mCategories = new HashMap<String, ArrayList<Preference>>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgPreferences instance
     *
     * @param jsonObject A JSONObject encapsulating all preferences for a locale
     */
    public SpgPreferences(JSONObject jsonObject) {
        mCategories.clear();
        Iterator<String> keys = jsonObject.keys();
        // An empty JSON object leaves the map empty, so every later getPreferenceList call returns
        // null.
        while (keys != null && keys.hasNext()) {
            String category = keys.next();
            try {
                // Throws when the value is not a JSON array, so this category is logged and never
                // put in the map.
                JSONArray itemsJsonArray = jsonObject.getJSONArray(category);
                ArrayList<Preference> items = new ArrayList<Preference>();
                processCategory(itemsJsonArray, items);
                // Stored even if every item failed, in which case the category maps to an empty
                // list rather than being absent.
                mCategories.put(category, items);
            } catch (JSONException e) {
                log.error("SpgPreferences constructor failed", e);
            }
        }
    }

    /**
     * @param category see PREF_* in this file
     * @return arraylist of preferences in a category, or null
     */
    public ArrayList<Preference> getPreferenceList(String category) {
        // Plain map lookup: an unknown category or one whose value was not an array gives null,
        // while a category whose items all failed gives an empty list, so callers must handle
        // both.
        return mCategories.get(category);
    }

//----------------------------------------------------------------------------------------------
// Private
//----------------------------------------------------------------------------------------------

    /**
     * Loop through all items in a category, and add them to the corresponding ArrayList
     *
     * @param allItemsInCategory A JSONArray that encapsulates every item in a category
     * @param listToPopulate     The category to add the items to
     */
    private void processCategory(JSONArray allItemsInCategory, ArrayList<Preference> listToPopulate) {
        // Each item is parsed in its own try; for example, items [{code, description}, {code}]
        // yield a one-element list and one logged error.
        for (int i = 0; i < allItemsInCategory.length(); ++i) {
            try {
                JSONObject itemJsonObject = allItemsInCategory.getJSONObject(i);
                // Created only after the element is known to be an object, and added only after
                // both strings are read, so a failed item leaves nothing in the list.
                Preference preference = new Preference();
                preference.mCode = itemJsonObject.getString(JSON_CODE);
                preference.mDescription = itemJsonObject.getString(JSON_DESCRIPTION);
                listToPopulate.add(preference);
            } catch (JSONException e) {
                log.error("processCategory failed", e);
            }
        }
    }

    /**
     * Contains a single preference
     */
    @SuppressWarnings("serial")
    public static class Preference implements Parcelable, Serializable {

        private String mCode;
        private String mDescription;

        public Preference() {
            // do nothing
        }

        /**
         * Reads code then description, matching the order in writeToParcel; the two must change
         * together.
         */
        protected Preference(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        /**
         * Android looks up this public static field to rebuild Preference objects from a parcel.
         */
        public static final Creator<Preference> CREATOR = new Creator<Preference>() {
            @Override
            public Preference createFromParcel(Parcel in) {
                return new Preference(in);
            }

            @Override
            public Preference[] newArray(int size) {
                return new Preference[size];
            }
        };

        /**
         * @return Backend identifier for preference
         */
        public String getCode() {
            return mCode;
        }

        /**
         * @return User-facing text description of the preference
         */
        public String getDescription() {
            return mDescription;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeString(mDescription);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Parcelable
    //----------------------------------------------------------------------------------------------

    protected SpgPreferences(Parcel in) {
        // Restores the map that writeToParcel wrote with Java serialization, replacing the initial
        // empty map.
        mCategories = (HashMap<String, ArrayList<Preference>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole map, lists and Preference items included, which requires Preference
        // to implement Serializable.
        dest.writeSerializable(mCategories);
    }

    public static final Creator<SpgPreferences> CREATOR = new Creator<SpgPreferences>() {
        @Override
        public SpgPreferences createFromParcel(Parcel in) {
            return new SpgPreferences(in);
        }

        @Override
        public SpgPreferences[] newArray(int size) {
            return new SpgPreferences[size];
        }
    };
}
