/*
 * Parses the array stored under the "languages" key of a JSON object into an ordered list of
 * Language items, each holding a code and a description, and passes that list across Android
 * parcels. It holds one flat list rather than a map of categories. The constructor fails outright
 * with JSONException when the languages array is missing, while a single bad entry is only logged
 * and skipped. Parceling writes each Language through its own Parcelable methods, so Language
 * needs no Java serialization.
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
 * Utility class to hold a list of languages
 */
public class SpgLanguages implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgLanguages.class);

    private static final String JSON_LANGUAGES = "languages";
    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Names the two keys each language entry must carry; an entry lacking either is logged and
     * left out.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    /**
     * Contains all languages the app uses
     */
    private ArrayList<Language> mLanguages = new ArrayList<Language>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgLanguages instance
     *
     * @param jsonObject A JSONObject encapsulating all languages for a locale
     * @throws JSONException thrown if the jsonObject does not implement any languages
     */
    public SpgLanguages(JSONObject jsonObject) throws JSONException {
        // Runs before anything is stored, so a missing key or a non-array value throws out of the
        // constructor and no instance is created.
        JSONArray itemsJsonArray = jsonObject.getJSONArray(JSON_LANGUAGES);
        mLanguages.clear();
        // Each entry has its own try: an entry without a code or description is logged and
        // dropped, and the rest keep their array order, so three entries with one bad yield a list
        // of two.
        for (int i = 0; i < itemsJsonArray.length(); ++i) {
            try {
                Language language = new Language();
                JSONObject itemJsonObject = itemsJsonArray.getJSONObject(i);
                language.mCode = itemJsonObject.getString(JSON_CODE);
                language.mDescription = itemJsonObject.getString(JSON_DESCRIPTION);
                mLanguages.add(language);
            } catch (JSONException e) {
                log.error("SpgLanguages constructor failed", e);
            }
        }
    }

    /**
     * @return a list of this class's languages
     */
    public ArrayList<Language> getLanguageList() {
        // Returns the field itself, not a copy, so changes a caller makes to the list change this
        // instance.
        return mLanguages;
    }

    /**
     * Contains a single language
     */
    @SuppressWarnings("serial")
    public static class Language implements Parcelable {

        private String mCode;
        private String mDescription;

        public Language() {
            // do nothing
        }

        /**
         * Reads code then description, the same order writeToParcel uses; both orders must change
         * together.
         */
        protected Language(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer parcel constructor to rebuild each Language.
         */
        public static final Creator<Language> CREATOR = new Creator<Language>() {
            @Override
            public Language createFromParcel(Parcel in) {
                return new Language(in);
            }

            @Override
            public Language[] newArray(int size) {
                return new Language[size];
            }
        };

        /**
         * @return Backend identifier for language
         */
        public String getCode() {
            return mCode;
        }

        /**
         * @return User-facing text description of the language to display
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

    protected SpgLanguages(Parcel in) {
        // Reads the typed list written by writeTypedList below, rebuilding each item with
        // Language.CREATOR; the two calls must stay paired.
        mLanguages = in.createTypedArrayList(Language.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mLanguages);
    }

    public static final Creator<SpgLanguages> CREATOR = new Creator<SpgLanguages>() {
        @Override
        public SpgLanguages createFromParcel(Parcel in) {
            return new SpgLanguages(in);
        }

        @Override
        public SpgLanguages[] newArray(int size) {
            return new SpgLanguages[size];
        }
    };
}
