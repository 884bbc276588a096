/*
 * Holds one stay preference as a raw category code and value code, and turns that pair into a
 * three-state PrefValue through a static lookup table. An instance is built from a
 * preference-table cursor row, a JSON object or a Parcel. loadStayPreferences queries the
 * preference table for one membership number and builds one instance per row. getValues turns an
 * instance back into ContentValues for the same table. The lookup table is filled once in the
 * static initializer and is shared by every instance.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract.ContractTables.PreferenceTable;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.PreferenceTable.PreferenceColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoStayPreference implements Parcelable {
    public static final String CATEGORY_ACCESSIBILITY = "WHEELCHAIRACCESS";
    public static final String CATEGORY_SMOKING = "SMOKING";
    private static final String CODE_NO_PREFERENCE = "NPRF";
    private static final String CODE_SMOKING_NO = "NON";
    private static final String CODE_SMOKING_YES = "SMK";
    private static final String CODE_WHEELCHAIR_YES = "DIS";
    private static final String SPG_PREFERENCE_CATEGORY = "prefCategory";
    private static final String SPG_PREFERENCE_VALUE = "prefVal";
    /**
     * Maps a category code to that category's own map from value code to PrefValue, which
     * getMappedPreferenceValue reads; for example SMOKING with SMK gives YES.
     */
    public static final Map<String, Map<String, PrefValue>> PREFERENCE_CATEGORY_MAP = new HashMap<>();

    public enum PrefValue {NONE, NO, YES}

    static {
        // Smoking maps NON to NO and SMK to YES
        Map<String, PrefValue> smokingCategoryMap = new HashMap<>();
        smokingCategoryMap.put(CODE_SMOKING_NO, PrefValue.NO);
        smokingCategoryMap.put(CODE_SMOKING_YES, PrefValue.YES);
        smokingCategoryMap.put(CODE_NO_PREFERENCE, PrefValue.NONE);
        // Wheelchair access maps DIS to YES
        Map<String, PrefValue> accessibilityCategoryMap = new HashMap<>();
        accessibilityCategoryMap.put(CODE_NO_PREFERENCE, PrefValue.NONE);
        // Accessibility has no entry for the smoking NON code, so WHEELCHAIRACCESS paired with NON
        // maps to null rather than NO.
        accessibilityCategoryMap.put(CODE_WHEELCHAIR_YES, PrefValue.YES);
        // Assemble maps for each category
        PREFERENCE_CATEGORY_MAP.put(CATEGORY_SMOKING, smokingCategoryMap);
        PREFERENCE_CATEGORY_MAP.put(CATEGORY_ACCESSIBILITY, accessibilityCategoryMap);
    }

    private String mPrefCategory;
    private String mPrefValue;

    /**
     * Reads only the cursor's current row, so the caller must position the cursor first, as
     * loadStayPreferences does with moveToNext; columns setByColumn does not match are ignored.
     */
    public UserInfoStayPreference(Cursor c) {
        for (int col = 0; col < c.getColumnCount(); col++) {
            setByColumn(c, col);
        }
    }

    /**
     * Reads category, then value, the same order writeToParcel writes them; any change to one side
     * must be made to the other.
     */
    protected UserInfoStayPreference(Parcel in) {
        mPrefCategory = in.readString();
        mPrefValue = in.readString();
    }

    public UserInfoStayPreference(JSONObject jsonObject) {
        setPrefCategory(jsonObject.optString(SPG_PREFERENCE_CATEGORY));
        // A missing value falls back to the no-preference code, so a JSON object with only a
        // category maps to NONE; a missing category matches no table entry and also yields NONE.
        setPrefValue(jsonObject.optString(SPG_PREFERENCE_VALUE, CODE_NO_PREFERENCE));
    }

    public static final Parcelable.Creator<UserInfoStayPreference> CREATOR = new Parcelable.Creator<UserInfoStayPreference>() {
        @Override
        public UserInfoStayPreference createFromParcel(Parcel in) {
            return new UserInfoStayPreference(in);
        }

        @Override
        public UserInfoStayPreference[] newArray(int size) {
            return new UserInfoStayPreference[size];
        }
    };

    public static final ArrayList<UserInfoStayPreference> loadStayPreferences(Context context, String membershipNumber) {
        ArrayList<UserInfoStayPreference> preferenceArrayList = new ArrayList<>();

        Uri preferenceUri = PreferenceTable.CONTENT_URI;
        String selection = PreferenceColumns.MEMBERSHIP_NUMBER + " = ? ";
        String[] selectionArgs = new String[]{membershipNumber};

        // A null or empty membership number skips the query and returns an empty list; a null
        // cursor also leaves the list empty.
        if (!TextUtils.isEmpty(membershipNumber)) {
            Cursor c = context.getContentResolver().query(preferenceUri, PreferenceTable.PROJECTION, selection,
                    selectionArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    UserInfoStayPreference preference = new UserInfoStayPreference(c);
                    preferenceArrayList.add(preference);
                }
                c.close();
            }
        }

        return preferenceArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPrefCategory);
        dest.writeString(mPrefValue);
    }

    public PrefValue getMappedPreferenceValue() {
        Map<String, PrefValue> dictionary = PREFERENCE_CATEGORY_MAP.get(mPrefCategory);
        // An unknown category returns NONE, but a known category with an unknown or null value
        // code returns null, for example SMOKING with XYZ, so callers must handle null.
        return dictionary != null ? dictionary.get(mPrefValue) : PrefValue.NONE;
    }

    public String getPrefCategory() {
        return mPrefCategory;
    }

    public String getPrefValue() {
        return mPrefValue;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        // Only value and category are put here; the membership number column is not set by this
        // method.
        values.put(PreferenceColumns.PREFERENCE_VALUE.toString(), mPrefValue);
        values.put(PreferenceColumns.PREFERENCE_CATEGORY.toString(), mPrefCategory);
        return values;
    }

    public void setByColumn(Cursor c, int col) {
        // Any column that valueByColumn maps to something other than value or category falls to
        // the default branch and is skipped.
        switch (PreferenceTable.valueByColumn(c.getColumnName(col))) {
            case PREFERENCE_VALUE:
                mPrefValue = c.getString(col);
                break;
            case PREFERENCE_CATEGORY:
                mPrefCategory = c.getString(col);
                break;
            default:
                break;
        }
    }

    public void setPrefCategory(String prefCategory) {
        mPrefCategory = prefCategory;
    }

    public void setPrefValue(String prefValue) {
        mPrefValue = prefValue;
    }
}
