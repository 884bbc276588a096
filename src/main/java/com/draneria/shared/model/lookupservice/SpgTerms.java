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
 * Utility class to hold a list of terms per section
 */
@SuppressWarnings("serial")
public class SpgTerms implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgTerms.class);

    /**
     * These are the expected top-level keys. The constructor keeps every key whose value is an
     * array, not only these.
     */
    public static final String SECTION_ENROLL = "enrollSection";
    public static final String SECTION_SUITE_NIGHT_FAQ = "suiteNightFAQSection";
    public static final String SECTION_SUITE_NIGHT_TERMS = "suiteNightTermsSection";

    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Terms carry a title instead of a code. Both keys are read with getString, so an item missing
     * either one is logged and left out.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_TITLE, JSON_DESCRIPTION};

    /**
     * Contains all terms the app uses
     */
    private HashMap<String, ArrayList<Term>> mSections = new HashMap<String, ArrayList<Term>>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgTerms instance
     *
     * @param jsonObject A JSONObject encapsulating all sections/terms for a locale
     */
    public SpgTerms(JSONObject jsonObject) {
        // Each top-level key becomes one section. An empty object gives an empty map, and
        // getTermList then always returns null.
        mSections.clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys != null && keys.hasNext()) {
            String section = keys.next();
            try {
                // This throws when the value is not an array. Only that section is skipped; later
                // keys are still read.
                JSONArray itemsJsonArray = jsonObject.getJSONArray(section);
                ArrayList<Term> items = new ArrayList<Term>();
                // Terms keep their array order. A section whose items all fail is still stored, as
                // an empty list.
                processSection(itemsJsonArray, items);
                mSections.put(section, items);
            } catch (JSONException e) {
                log.error("SpgTerms constructor failed", e);
            }
        }
    }

    /**
     * @param section see SECTION_* in this file
     * @return arraylist of terms in a section, or null
     */
    public ArrayList<Term> getTermList(String section) {
        // Returns null for a section absent from the JSON or skipped above. The lookup is
        // case-sensitive, e.g. "enrollSection" matches. The list returned is the one held here,
        // not a copy.
        return mSections.get(section);
    }

//----------------------------------------------------------------------------------------------
// Private
//----------------------------------------------------------------------------------------------

    /**
     * Loop through all items in a section, and add them to the corresponding ArrayList
     *
     * @param allItemsInSection A JSONArray that encapsulates every item in a section
     * @param listToPopulate     The section to add the items to
     */
    private void processSection(JSONArray allItemsInSection, ArrayList<Term> listToPopulate) {
        for (int i = 0; i < allItemsInSection.length(); ++i) {
            try {
                // The Term is built only once the entry is an object. A failure drops only this
                // item, and later items are still read.
                JSONObject itemJsonObject = allItemsInSection.getJSONObject(i);
                Term term = new Term();
                term.mTitle = itemJsonObject.getString(JSON_TITLE);
                term.mDescription = itemJsonObject.getString(JSON_DESCRIPTION);
                listToPopulate.add(term);
            } catch (JSONException e) {
                log.error("processSection failed", e);
            }
        }
    }

    /**
     * Contains a single term
     */
    @SuppressWarnings("serial")
    public static class Term implements Parcelable, Serializable {

        private String mTitle;
        private String mDescription;

        public Term() {
            // do nothing
        }

        /**
         * Fields are read in the order writeToParcel writes them, title then description. Change
         * both together.
         */
        protected Term(Parcel in) {
            mTitle = in.readString();
            mDescription = in.readString();
        }

        public static final Creator<Term> CREATOR = new Creator<Term>() {
            @Override
            public Term createFromParcel(Parcel in) {
                return new Term(in);
            }

            @Override
            public Term[] newArray(int size) {
                return new Term[size];
            }
        };

        /**
         * @return User-facing text description of the term to display
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * @return User-facing text of the term to display
         */
        public String getTitle() {
            return mTitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeString(mDescription);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Parcelable
    //----------------------------------------------------------------------------------------------

    protected SpgTerms(Parcel in) {
        // The unchecked cast holds only for a parcel written by writeToParcel below.
        mSections = (HashMap<String, ArrayList<Term>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map goes through Java serialization, which is why Term also implements Serializable.
        dest.writeSerializable(mSections);
    }

    public static final Creator<SpgTerms> CREATOR = new Creator<SpgTerms>() {
        @Override
        public SpgTerms createFromParcel(Parcel in) {
            return new SpgTerms(in);
        }

        @Override
        public SpgTerms[] newArray(int size) {
            return new SpgTerms[size];
        }
    };
}
