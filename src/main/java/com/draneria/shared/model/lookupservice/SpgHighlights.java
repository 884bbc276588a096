/*
 * Parses a JSON object whose keys are category names and whose values are arrays of {code,
 * description} items into a map from category to Highlight lists, and carries that map across
 * Android parcels. The public constructor walks every key, hands each array to processCategory and
 * stores the resulting list. Keys whose value fails to parse are logged and left out of the map.
 * Only the account activation category has a getter. The parcel path writes and reads the whole
 * map through Java serialization, so Highlight must be Serializable as well as Parcelable.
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
 * Utility class to hold a list of highlights
 */
@SuppressWarnings("serial")
public class SpgHighlights implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgHighlights.class);

    /**
     * Category key read by getAccountActivationHighlightList; it must match the key in the
     * incoming JSON exactly, including case.
     */
    public static final String HIGHLIGHT_ACCOUNT_ACTIVATION = "accountActivation";

    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Names the two keys that processCategory reads with getString, so an item lacking either one
     * is dropped from its list.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    /**
     * Contains all highlights the app uses
     */
    private HashMap<String, ArrayList<Highlight>> mCategories = new HashMap<String, ArrayList<Highlight>>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgHighlights instance
     *
     * @param jsonObject A JSONObject encapsulating all highlights for a locale
     */
    public SpgHighlights(JSONObject jsonObject) {
        mCategories.clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys != null && keys.hasNext()) {
            String category = keys.next();
            try {
                // Throws when the key's value is not a JSON array, so that category is logged,
                // skipped and never put in the map, and the loop moves on to the next key.
                JSONArray itemsJsonArray = jsonObject.getJSONArray(category);
                ArrayList<Highlight> items = new ArrayList<Highlight>();
                processCategory(itemsJsonArray, items);
                // Stored even when empty: an array whose items all failed still gives a key mapped
                // to an empty list, not a missing key.
                mCategories.put(category, items);
            } catch (JSONException e) {
                log.error("SpgHighlights constructor failed", e);
            }
        }
    }

    /**
     * @return arraylist of account activation highlights
     */
    public ArrayList<Highlight> getAccountActivationHighlightList() {
        // Returns null, not an empty list, when the JSON had no accountActivation key or its value
        // was not an array.
        return mCategories.get(HIGHLIGHT_ACCOUNT_ACTIVATION);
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
    private void processCategory(JSONArray allItemsInCategory, ArrayList<Highlight> listToPopulate) {
        // Each item is parsed in its own try, so one bad entry is skipped without losing the rest;
        // for example, an array of three where the second has no description yields a list of two,
        // in array order.
        for (int i = 0; i < allItemsInCategory.length(); ++i) {
            Highlight highlight = new Highlight();
            try {
                JSONObject itemJsonObject = allItemsInCategory.getJSONObject(i);
                // Both getString calls throw if their key is absent, and the add below runs only
                // after both succeed, so a half-filled Highlight is not added.
                highlight.mCode = itemJsonObject.getString(JSON_CODE);
                highlight.mDescription = itemJsonObject.getString(JSON_DESCRIPTION);

                listToPopulate.add(highlight);
            } catch (JSONException e) {
                log.error("processCategory failed", e);
            }
        }
    }


    /**
     * Contains a single highlight
     */
    @SuppressWarnings("serial")
    public static class Highlight implements Parcelable, Serializable {

        /**
         * Set only by processCategory in the outer class or by the parcel constructor; there are
         * no setters.
         */
        private String mCode;
        private String mDescription;

        public Highlight() {
            // do nothing
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one order without
         * the other would swap code and description.
         */
        protected Highlight(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        /**
         * Android looks up this public static field to rebuild Highlight objects from a parcel.
         */
        public static final Creator<Highlight> CREATOR = new Creator<Highlight>() {
            @Override
            public Highlight createFromParcel(Parcel in) {
                return new Highlight(in);
            }

            @Override
            public Highlight[] newArray(int size) {
                return new Highlight[size];
            }
        };

        /**
         * @return Backend identifier for highlight
         */
        public String getCode() {
            return mCode;
        }

        /**
         * @return User-facing text description of the highlight to display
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

    protected SpgHighlights(Parcel in) {
        // Rebuilds the map written by writeToParcel below; the result replaces the field's initial
        // empty map.
        mCategories = (HashMap<String, ArrayList<Highlight>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the map, its lists and every Highlight through Java serialization rather than
        // through Highlight's Parcelable methods, which is why Highlight implements Serializable.
        dest.writeSerializable(mCategories);
    }

    public static final Creator<SpgHighlights> CREATOR = new Creator<SpgHighlights>() {
        @Override
        public SpgHighlights createFromParcel(Parcel in) {
            return new SpgHighlights(in);
        }

        @Override
        public SpgHighlights[] newArray(int size) {
            return new SpgHighlights[size];
        }
    };
}
