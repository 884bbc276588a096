/*
 * Parses a JSON object keyed by country, each value an array of {code, description} items, into a
 * map from country key to State lists, and carries that map across Android parcels. The
 * constructor hands each country's array to processCountry; a country whose value is not an array
 * is logged and left out, and a bad item is logged and skipped. getStateList looks a country up by
 * key, normally one of the COUNTRY_* constants, and returns null for a country not in the map. The
 * map is parcelled with Java serialization, so State implements Serializable as well as
 * Parcelable.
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
 * Utility class to hold a list of states/regions per country
 */

@SuppressWarnings("serial")
public class SpgStates implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgStates.class);

    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Lookup keys for getStateList; they are camel-case names, not country codes, and must match
     * the JSON keys exactly, including case, as with unitedStates.
     */
    public final static String COUNTRY_ARGENTINA = "argentina";
    public final static String COUNTRY_AUSTRALIA = "australia";
    public final static String COUNTRY_BRAZIL = "brazil";
    public final static String COUNTRY_CANADA = "canada";
    public final static String COUNTRY_CHINA = "china";
    public final static String COUNTRY_JAPAN = "japan";
    public final static String COUNTRY_MEXICO = "mexico";
    public final static String COUNTRY_US = "unitedStates";
    public final static String COUNTRY_US_TERRITORIES = "usTerritories";

    /**
     * Names the two keys processCountry reads with getString; a state item missing either is
     * dropped.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    /**
     * Contains all states the app uses
     */
    private HashMap<String, ArrayList<State>> mCountries = new HashMap<String, ArrayList<State>>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgStates instance
     *
     * @param jsonObject A JSONObject encapsulating all states for a locale
     */
    public SpgStates(JSONObject jsonObject) {
        mCountries.clear();
        Iterator<String> keys = jsonObject.keys();
        // An empty JSON object leaves the map empty, so every later getStateList call returns
        // null.
        while (keys != null && keys.hasNext()) {
            String country = keys.next();
            try {
                // Throws when the country's value is not an array, so that country is logged and
                // never reaches the map.
                JSONArray itemsJsonArray = jsonObject.getJSONArray(country);
                ArrayList<State> items = new ArrayList<State>();
                processCountry(itemsJsonArray, items);
                // A country whose items all failed still gets an entry holding an empty list.
                mCountries.put(country, items);
            } catch (JSONException e) {
                log.error("SpgStates constructor failed", e);
            }
        }
    }

    /**
     * @param country see COUNTRY_* in this file
     * @return arraylist of states in a country, or null
     */
    public ArrayList<State> getStateList(String country) {
        // Gives null for a country key absent from the JSON or whose value was not an array, and
        // an empty list when every item failed.
        return mCountries.get(country);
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
    private void processCountry(JSONArray allItemsInCategory, ArrayList<State> listToPopulate) {
        // Each state is parsed in its own try; for example, a country with four entries where one
        // lacks a code yields three states in array order.
        for (int i = 0; i < allItemsInCategory.length(); ++i) {
            State state = new State();
            try {
                JSONObject itemJsonObject = allItemsInCategory.getJSONObject(i);
                // The add below runs only after both getString calls succeed, so a State with a
                // missing field is discarded.
                state.mCode = itemJsonObject.getString(JSON_CODE);
                state.mDescription = itemJsonObject.getString(JSON_DESCRIPTION);
                listToPopulate.add(state);
            } catch (JSONException e) {
                log.error("processCountry failed", e);
            }
        }
    }

    /**
     * Contains a single state
     */
    @SuppressWarnings("serial")
    public static class State implements Parcelable, Serializable {

        private String mCode;
        private String mDescription;

        public State() {
            // do nothing
        }

        /**
         * Reads code then description, the order writeToParcel writes them; both must change
         * together.
         */
        protected State(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        /**
         * Android looks up this public static field to rebuild State objects from a parcel.
         */
        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        /**
         * @return Backend identifier for state
         */
        public String getCode() {
            return mCode;
        }

        /**
         * @return User-facing text description of the state to display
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

    protected SpgStates(Parcel in) {
        // Restores the map that writeToParcel wrote with Java serialization, replacing the initial
        // empty map.
        mCountries = (HashMap<String, ArrayList<State>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole map with its lists and State items, which requires State to
        // implement Serializable.
        dest.writeSerializable(mCountries);
    }

    public static final Creator<SpgStates> CREATOR = new Creator<SpgStates>() {
        @Override
        public SpgStates createFromParcel(Parcel in) {
            return new SpgStates(in);
        }

        @Override
        public SpgStates[] newArray(int size) {
            return new SpgStates[size];
        }
    };
}
