/*
 * Models a member's email address and its opt-in preferences for each category, built from a
 * provider cursor, a JSON object or a Parcel. loadEmails queries the email table by membership
 * number, then for each row runs a second query on the preference table keyed by that row's _id
 * and attaches the results. Address and preferences are stored apart: getValues yields only the
 * address, while each EmailPreference yields its own values.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract.MemberTables.EmailPreferenceTable;
import com.draneria.shared.provider.SharedProviderContract.MemberTables.EmailPreferenceTable.EmailPreferenceColumns;
import com.draneria.shared.provider.SharedProviderContract.MemberTables.EmailTable;
import com.draneria.shared.provider.SharedProviderContract.MemberTables.EmailTable.EmailColumns;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Email implements Parcelable, Serializable {
    /**
     * Keys read from the JSON object and from each entry of its opt-in array; CRITICAL_FIELDS
     * exposes only the category key.
     */
    private static final String JSON_CATEGORY_ID = "catgId";
    private static final String JSON_EMAIL_ADDRESS = "emailAddress";
    private static final String JSON_EMAIL_OPT_INS = "emailOptIns";
    private static final String JSON_OPT_IN = "optIn";
    private static final long serialVersionUID = 2159164128977122963L;

    public static final String[] CRITICAL_FIELDS = { JSON_CATEGORY_ID};

    /**
     * Starts as an empty list so the cursor and JSON paths can append without a null check;
     * setEmailPreferences can replace it, including with null.
     */
    private ArrayList<EmailPreference> mEmailPreferences = new ArrayList<>();
    private String mEmailAddress;

    public Email() {
    }

    /**
     * Walks every column of the current row, but setByColumn keeps only the address, so
     * preferences must be attached afterwards, as loadEmails does.
     */
    public Email(Cursor c) {
        for(int columnIndex = 0; columnIndex < c.getColumnCount(); ++columnIndex) {
            setByColumn(c,columnIndex);
        }
    }

    /**
     * Reads in the same order writeToParcel writes: the address, then the typed preference list.
     */
    protected Email(Parcel in) {
        this.mEmailAddress = in.readString();
        this.mEmailPreferences = in.createTypedArrayList(EmailPreference.CREATOR);
    }

    public Email(JSONObject json) throws JSONException{
        readEmailsFromJSON(json);
    }

    /**
     * Returns an empty list for a null or empty membership number or a null cursor; otherwise it
     * returns one Email per matching row, in cursor order.
     */
    public static ArrayList<Email> loadEmails(Context context, String membership_number) {
        ArrayList<Email> emails = new ArrayList<>();
        if (!TextUtils.isEmpty(membership_number)) {
            String selection = EmailColumns.MEMBERSHIP_NUMBER + " = ? ";
            String[] selectionArgs = new String[]{membership_number};
            Cursor c = context.getContentResolver().query(EmailTable.CONTENT_URI, new String[]{"*"},
                    selection, selectionArgs, null);

            if (c != null) {
                // The selection string and the one-element selectionArgs array are reused for the
                // preference query, so selectionArgs[0] is overwritten with each email's _id
                // before every inner query.
                selection = EmailPreferenceColumns.EMAIL_ID + " = ? ";
                while (c.moveToNext()) {
                    Email email = new Email(c);
                    String emailId = c.getString(c.getColumnIndex("_id"));

                    if (!TextUtils.isEmpty(emailId)) {
                        selectionArgs[0] = emailId;
                        Cursor cEmailPref = context.getContentResolver().query(EmailPreferenceTable.CONTENT_URI,
                                EmailPreferenceTable.PROJECTION, selection, selectionArgs, null);
                        if (cEmailPref != null) {
                            while (cEmailPref.moveToNext()) {
                                EmailPreference ep = new EmailPreference(cEmailPref);
                                email.getEmailPreferences().add(ep);
                            }
                            cEmailPref.close();
                        }
                    }
                    // A row without an _id value is still added, with no preferences.
                    emails.add(email);
                }
                c.close();
            }
        }
        return emails;
    }

    /**
     * Only the EMAIL_ADDRESS column is mapped and every other column is ignored; an
     * IllegalArgumentException or NullPointerException during lookup skips that column instead of
     * failing construction.
     */
    private void setByColumn(Cursor c, int columnIndex){
        try {
            switch (EmailColumns.valueByColumn(c.getColumnName(columnIndex))){
                case EMAIL_ADDRESS:
                    this.setEmailAddress(c.getString(columnIndex));
                    break;
            }
        } catch (IllegalArgumentException| NullPointerException e) {
            return;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public ArrayList<EmailPreference> getEmailPreferences() {
        return mEmailPreferences;
    }

    /** Retrieves data needed for content provider */
    public ContentValues getValues(){
        // Holds only the address; preference rows come from EmailPreference.getContentValues.
        ContentValues values =  new ContentValues();
        values.put(EmailColumns.EMAIL_ADDRESS.toString(), getEmailAddress());
        return values;
    }

    /**
     * Appends to the current preference list rather than replacing it, so calling this twice on
     * one object duplicates entries. A missing emailAddress key sets the address to the empty
     * string, the default that optString returns.
     */
    public void readEmailsFromJSON(JSONObject json) throws JSONException {
        // Email address
        setEmailAddress(json.optString(JSON_EMAIL_ADDRESS));

        // Email opt ins
        if (json.has(JSON_EMAIL_OPT_INS)) {
            // getJSONArray throws JSONException when the key holds a non-array value, and that
            // exception leaves the method; errors inside a single entry are caught below instead.
            JSONArray jArrayOptIn = json.getJSONArray(JSON_EMAIL_OPT_INS);
            for (int jArrayIndex = 0; jArrayIndex < jArrayOptIn.length(); jArrayIndex++) {
                try {
                    JSONObject jOptInObj = jArrayOptIn.getJSONObject(jArrayIndex);
                    // Only "Y", in any case, counts as opted in; a missing key gives the empty
                    // string and so false.
                    boolean isOptIn = jOptInObj.optString(JSON_OPT_IN).equalsIgnoreCase("Y");
                    String catgId = jOptInObj.optString(JSON_CATEGORY_ID);
                    // An absent or empty category becomes -1. For {"optIn":"y","catgId":"3"} the
                    // result is EmailPreference(true, 3); a non-numeric catgId makes parseLong
                    // throw, and the catch drops only that entry.
                    if (TextUtils.isEmpty(catgId)) {
                        catgId = "-1";
                    }
                    long categoryId = Long.parseLong(catgId);
                    EmailPreference ep = new EmailPreference(isOptIn, categoryId);
                    mEmailPreferences.add(ep);
                } catch (Exception e) {

                }

            }
        }
    }

    public void setEmailAddress(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    public void setEmailPreferences(ArrayList<EmailPreference> emailPreferences) {
        this.mEmailPreferences = emailPreferences;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mEmailAddress);
        dest.writeTypedList(this.mEmailPreferences);
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    /**
     * One opt-in flag for one numeric email category, stored in the provider as the text TRUE or
     * FALSE plus the category id.
     */
    public static class EmailPreference implements Parcelable, Serializable{
        private static final long serialVersionUID = -5617511815653200456L;

        public static final int EMAIL_OPT_OUT_PREF = 0;
        public static final int ESTATEMENT_PREF = 1;
        public static final int PROMOTIONS_PREF = 2;
        public static final int FEATURES_PREF = 3;
        public static final int SURVEY_PREF = 4;

        private boolean mIsOptIn;
        private long mCategoryId;

        public EmailPreference(Cursor c){
            // Matches the exact text "TRUE" that getContentValues writes; any other value,
            // including lower case, reads as opted out.
            this.mIsOptIn = c.getString(c.getColumnIndex(EmailPreferenceColumns.OPT_IN.toString())).equals("TRUE");

            this.mCategoryId = c.getLong(c.getColumnIndex(EmailPreferenceColumns.CATEGORY_ID.toString()));
        }

        public EmailPreference(boolean isOptIn, long categoryId) {
            mIsOptIn = isOptIn;
            mCategoryId = categoryId;
        }

        protected EmailPreference(Parcel in) {
            this.mIsOptIn = in.readByte() != 0;
            this.mCategoryId = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public long getCategoryId() {
            return mCategoryId;
        }

        /**
         * Does not set the EMAIL_ID column that loadEmails filters on, so the link to the parent
         * email row has to be added separately before insert.
         */
        public ContentValues getContentValues(){
            ContentValues cv = new ContentValues();
            cv.put(EmailPreferenceColumns.OPT_IN.toString(), mIsOptIn ? "TRUE" :"FALSE");
            cv.put(EmailPreferenceColumns.CATEGORY_ID.toString(), mCategoryId);
            return cv;
        }

        public boolean isOptIn() {
            return mIsOptIn;
        }

        public void setCategoryId(long categoryId) {
            this.mCategoryId = categoryId;
        }

        public void setIsOptIn(boolean isOptIn) {
            this.mIsOptIn = isOptIn;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.mIsOptIn ? (byte) 1 : (byte) 0);
            dest.writeLong(this.mCategoryId);
        }

        public static final Creator<EmailPreference> CREATOR = new Creator<EmailPreference>() {
            @Override
            public EmailPreference createFromParcel(Parcel in) {
                return new EmailPreference(in);
            }

            @Override
            public EmailPreference[] newArray(int size) {
                return new EmailPreference[size];
            }
        };
    }
}
