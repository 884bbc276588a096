/*
 * Parses a JSON object of reminder categories, each an array of items with a required code and an
 * optional description, into a map from category to Reminder lists, and carries that map across
 * Android parcels. The constructor walks every key and builds one list per array through
 * processCategory; keys whose value is not an array are logged and left out. Only the password
 * reminder category has a getter. The map is parcelled with Java serialization, so Reminder
 * implements Serializable as well as Parcelable.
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
 * Utility class to hold a list of reminder descriptions
 */

@SuppressWarnings("serial")
public class SpgReminders implements Parcelable {

    private static final Logger log = LoggerFactory.getLogger(SpgReminders.class);

    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Category key read by getPasswordReminderList; it must match the JSON key exactly.
     */
    public static final String REMINDER_PASSWORD = "passwordReminders";

    /**
     * Lists only code, because processCategory accepts items that have no description.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE};

    /**
     * Contains all reminders the app uses
     */
    private HashMap<String, ArrayList<Reminder>> mCategories = new HashMap<String, ArrayList<Reminder>>();

//----------------------------------------------------------------------------------------------
// Public
//----------------------------------------------------------------------------------------------

    /**
     * Given a JSONObject, create the corresponding SpgReminders instance
     *
     * @param jsonObject A JSONObject encapsulating all reminders for a locale
     */
    public SpgReminders(JSONObject jsonObject) {
        mCategories.clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys != null && keys.hasNext()) {
            String category = keys.next();
            try {
                // Throws when the value is not an array, so the category is logged and never
                // reaches the map.
                JSONArray itemsJsonArray = jsonObject.getJSONArray(category);
                ArrayList<Reminder> items = new ArrayList<Reminder>();
                processCategory(itemsJsonArray, items);
                // An array whose items all failed still maps this key to an empty list.
                mCategories.put(category, items);
            } catch (JSONException e) {
                log.error("SpgReminders constructor failed", e);
            }
        }
    }

    /**
     * @return arraylist of password reminders reminders
     */
    public ArrayList<Reminder> getPasswordReminderList() {
        // Returns null when the JSON had no passwordReminders key or its value was not an array.
        return mCategories.get(REMINDER_PASSWORD);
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
    private void processCategory(JSONArray allItemsInCategory, ArrayList<Reminder> listToPopulate) {
        // Each item has its own try, so an item without a code is logged and skipped while the
        // others are kept in array order.
        for (int i = 0; i < allItemsInCategory.length(); ++i) {
            Reminder reminder = new Reminder();
            try {
                JSONObject itemJsonObject = allItemsInCategory.getJSONObject(i);
                reminder.mCode = itemJsonObject.getString(JSON_CODE);
                // isNull is true both when description is missing and when it is JSON null, giving
                // a null description instead of an exception; other values go through optString,
                // which turns non-string values into text. Example: {"code":"A"} yields code "A"
                // and description null.
                reminder.mDescription = itemJsonObject.isNull(JSON_DESCRIPTION) ? null : itemJsonObject.optString(JSON_DESCRIPTION);
                listToPopulate.add(reminder);
            } catch (JSONException e) {
                log.error("processCategory failed", e);
            }
        }
    }


    /**
     * Contains a single reminder
     */
    @SuppressWarnings("serial")
    public static class Reminder implements Parcelable, Serializable {

        private String mCode;
        private String mDescription;

        public Reminder() {
            // do nothing
        }

        /**
         * Reads in the same order writeToParcel writes; a null description survives the round trip
         * because Parcel's string methods carry null.
         */
        protected Reminder(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        /**
         * Android looks up this public static field to rebuild Reminder objects from a parcel.
         */
        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in);
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };

        /**
         * @return Backend identifier for reminder
         */
        public String getCode() {
            return mCode;
        }

        /**
         * @return User-facing text description of the reminder to display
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

    protected SpgReminders(Parcel in) {
        // Restores the map that writeToParcel wrote by Java serialization, replacing the initial
        // empty map.
        mCategories = (HashMap<String, ArrayList<Reminder>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole map with its Reminder items, which is why Reminder implements
        // Serializable.
        dest.writeSerializable(mCategories);
    }

    public static final Creator<SpgReminders> CREATOR = new Creator<SpgReminders>() {
        @Override
        public SpgReminders createFromParcel(Parcel in) {
            return new SpgReminders(in);
        }

        @Override
        public SpgReminders[] newArray(int size) {
            return new SpgReminders[size];
        }
    };
}
