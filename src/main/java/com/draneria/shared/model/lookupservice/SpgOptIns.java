/*
 * Parses the opt-ins object of a lookup response into a map from category name to that category's
 * questions, and can rebuild the map from a Parcel. The JSON constructor walks every key, keeps
 * those whose value is an array, and turns each object in the array into an OptIn.
 * getEmailOptinQuestionList then reads one category from the map. Parcelling writes the whole map
 * as one Serializable, so OptIn must stay Serializable even though SpgOptIns itself is not.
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
 * The opt-in questions the member is asked, by category: each top-level key of the lookup's
 * opt-ins object is a category holding an array of questions.
 */
@SuppressWarnings("serial")
public class SpgOptIns implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgOptIns.class);

    private static final String JSON_CODE = "code";
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";
    /** The category of the email opt-in questions. */
    public static final String OPTIN_EMAIL = "emailOptinQuestions";

    private HashMap<String, ArrayList<OptIn>> mCategories = new HashMap<String, ArrayList<OptIn>>();

    /** A category whose value is no array is skipped; a question without a code is dropped. */
    public SpgOptIns(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys != null && keys.hasNext()) {
            String category = keys.next();
            // optJSONArray gives null for a missing key or for a value that is not an array, such
            // as an object or a text, and such a category is skipped.
            JSONArray items = jsonObject.optJSONArray(category);
            if (items == null) {
                continue;
            }
            ArrayList<OptIn> list = new ArrayList<OptIn>();
            for (int i = 0; i < items.length(); i++) {
                // Elements that are not objects, such as a number or a JSON null, are skipped
                // without logging.
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                try {
                    OptIn optIn = new OptIn();
                    // getString throws JSONException when "code" is missing or JSON null, which
                    // drops only this question. Title and description become null when absent or
                    // JSON null, because isNull is true in both cases.
                    optIn.mCode = item.getString(JSON_CODE);
                    optIn.mTitle = item.isNull(JSON_TITLE) ? null : item.optString(JSON_TITLE);
                    optIn.mDescription = item.isNull(JSON_DESCRIPTION) ? null : item.optString(JSON_DESCRIPTION);
                    list.add(optIn);
                } catch (JSONException e) {
                    log.error("Opt-in question without a code", e);
                }
            }
            // The category is stored even when every question was dropped, so get then gives an
            // empty list rather than null.
            mCategories.put(category, list);
        }
    }

    /** The email opt-in questions, in the lookup's order; null when the lookup had none. */
    public ArrayList<OptIn> getEmailOptinQuestionList() {
        return mCategories.get(OPTIN_EMAIL);
    }

    /** One opt-in question: its code, title and description. */
    public static class OptIn implements Parcelable, Serializable {
        private String mCode;
        private String mTitle;
        private String mDescription;

        public OptIn() {
        }

        protected OptIn(Parcel in) {
            mCode = in.readString();
            mTitle = in.readString();
            mDescription = in.readString();
        }

        public String getCode() {
            return mCode;
        }

        public String getTitle() {
            return mTitle;
        }

        /** The category id that the question's code stands for; -1 when the code is no number. */
        public long getId() {
            try {
                // A code of "12" gives 12; a code of "A1", or a null code, throws
                // NumberFormatException and gives -1.
                return Long.parseLong(mCode);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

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
            dest.writeString(mTitle);
            dest.writeString(mDescription);
        }

        public static final Creator<OptIn> CREATOR = new Creator<OptIn>() {
            @Override
            public OptIn createFromParcel(Parcel in) {
                return new OptIn(in);
            }

            @Override
            public OptIn[] newArray(int size) {
                return new OptIn[size];
            }
        };
    }

    @SuppressWarnings("unchecked")
    protected SpgOptIns(Parcel in) {
        // The cast is unchecked because readSerializable returns a plain Serializable. The map is
        // rebuilt from the bytes writeToParcel wrote, so its lists and OptIns are new objects.
        mCategories = (HashMap<String, ArrayList<OptIn>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map goes through Java serialization, not Parcelable, so each OptIn is written by
        // Serializable rather than by its own writeToParcel.
        dest.writeSerializable(mCategories);
    }

    public static final Creator<SpgOptIns> CREATOR = new Creator<SpgOptIns>() {
        @Override
        public SpgOptIns createFromParcel(Parcel in) {
            return new SpgOptIns(in);
        }

        @Override
        public SpgOptIns[] newArray(int size) {
            return new SpgOptIns[size];
        }
    };
}
