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
 * Utility class to hold a list of interests categories
 */

@SuppressWarnings("serial")
public class SpgInterests implements Parcelable {

    /**
     * Each top-level key becomes one category. Any key whose value is an array is kept, not only
     * CATEGORY_*. An empty object gives an empty map.
     */
    private static final Logger log = LoggerFactory.getLogger(SpgInterests.class);

    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    public final static String CATEGORY_PACKAGES = "packages";
    public final static String CATEGORY_BRANDS = "brands";
    public final static String CATEGORY_ACTIVITIES = "activities";

    /**
     * These are the keys each item must have. Both are read with getString, so an item missing
     * either one is logged and left out.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    /**
     * Contains all interest categories the app uses
     */
    private HashMap<String, ArrayList<Interest>> mCategories = new HashMap<String, ArrayList<Interest>>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgInterests instance
     *
     * @param jsonObject A JSONObject encapsulating all interests for a locale
     */
    public SpgInterests(JSONObject jsonObject) {
        mCategories.clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys != null && keys.hasNext()) {
            String category = keys.next();
            try {
                // This throws when the value is not an array. Only that category is skipped; later
                // keys are still read.
                JSONArray itemsJsonArray = jsonObject.getJSONArray(category);
                ArrayList<Interest> items = new ArrayList<Interest>();
                // Items keep their array order. A category whose items all fail is still stored,
                // as an empty list.
                processCategory(itemsJsonArray, items);
                mCategories.put(category, items);
            } catch (JSONException e) {
                log.error("SpgInterests constructor failed", e);
            }
        }
    }

    /**
     * @param category see CATEGORY_* in this file
     * @return arraylist of interests in a category, or null
     */
    public ArrayList<Interest> getInterestList(String category) {
        // Returns null for a category absent from the JSON or skipped above. The lookup is
        // case-sensitive, e.g. "brands" matches and "Brands" does not. The list returned is the
        // one held here, not a copy.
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
    private void processCategory(JSONArray allItemsInCategory, ArrayList<Interest> listToPopulate) {
        for (int i = 0; i < allItemsInCategory.length(); ++i) {
            Interest interest = new Interest();
            try {
                // A failure here or on either getString drops only this item, and later items are
                // still read.
                JSONObject itemJsonObject = allItemsInCategory.getJSONObject(i);
                interest.mCode = itemJsonObject.getString(JSON_CODE);
                interest.mDescription = itemJsonObject.getString(JSON_DESCRIPTION);
                listToPopulate.add(interest);
            } catch (JSONException e) {
                log.error("processCategory failed", e);
            }
        }
    }

    /**
     * Contains a single interest
     */
    @SuppressWarnings("serial")
    public static class Interest implements Parcelable, Serializable {

        private String mCode;
        private String mDescription;

        public Interest() {
            // do nothing
        }

        /**
         * Fields are read in the order writeToParcel writes them, code then description. Change
         * both together.
         */
        protected Interest(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        public static final Creator<Interest> CREATOR = new Creator<Interest>() {
            @Override
            public Interest createFromParcel(Parcel in) {
                return new Interest(in);
            }

            @Override
            public Interest[] newArray(int size) {
                return new Interest[size];
            }
        };

        /**
         * @return Backend identifier for interest
         */
        public String getCode() {
            return mCode;
        }

        /**
         * @return User-facing text description of the interest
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

    protected SpgInterests(Parcel in) {
        // The unchecked cast holds only for a parcel written by writeToParcel below.
        mCategories = (HashMap<String, ArrayList<Interest>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map goes through Java serialization, which is why Interest also implements
        // Serializable.
        dest.writeSerializable(mCategories);
    }

    public static final Creator<SpgInterests> CREATOR = new Creator<SpgInterests>() {
        @Override
        public SpgInterests createFromParcel(Parcel in) {
            return new SpgInterests(in);
        }

        @Override
        public SpgInterests[] newArray(int size) {
            return new SpgInterests[size];
        }
    };
}
