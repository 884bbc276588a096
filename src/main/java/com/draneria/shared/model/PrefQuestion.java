/*
 * Abstract base for preference questions. It keeps the selected value in two scopes: stay-specific
 * ("InRes") and profile. The static parseJSON factories choose a PrefSingleChoice when the type
 * field is "0" and a PrefMultiChoice for any other or missing type. Subclasses resolve the
 * selected ID, category and pref type for a scope, and register their items in a category-keyed
 * conflict map. The last-touched time is not parcelled; both construction paths start it at
 * Integer.MIN_VALUE until setLastTouchedTime stamps the current clock.
 */
package com.draneria.shared.model;

import android.os.Parcel;

import com.draneria.shared.tools.JsonFieldReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrefQuestion extends PrefEntity {

	/**
	 * Holds SINGLE_CHOICE_TYPE or MULTIPLE_CHOICE_TYPE as read from JSON, but parseJSON treats
	 * anything other than "0" as multiple choice.
	 */
	private String mType;
    private String mSelectedCatInProfile;
    private String mSelectedValInProfile;
    /**
     * Read as optional; PrefSingleChoice.isChecked treats null here as "no stay-specific choice"
     * and may fall back to the profile value.
     */
    private String mSelectedValInRes;
    private boolean mMetInRes;
    private long mLastTouchedTime;

    /**
     * Field order must match writeToParcel; the touch time is not part of the parcel and is reset
     * here.
     */
    protected PrefQuestion(Parcel in) {
        super(in);
        mType = in.readString();
        mSelectedCatInProfile = in.readString();
        mSelectedValInProfile = in.readString();
        mSelectedValInRes = in.readString();
        mMetInRes = in.readInt() == 1;
        mLastTouchedTime = Integer.MIN_VALUE;
    }

    // JSON fields
    public static final String SINGLE_CHOICE_TYPE = "0";
    public static final String MULTIPLE_CHOICE_TYPE = "1";
    private static final String JSON_TYPE = "type";
    private static final String JSON_SELECTED_CAT_IN_PROFILE = "selectedCatInProfile";
    private static final String JSON_SELECTED_VAL_IN_PROFILE = "selectedValInProfile";
    private static final String JSON_SELECTED_VAL_IN_RES = "selectedValInRes";
    private static final String JSON_MET_IN_RES = "metInRes";

	public PrefQuestion(JSONObject json) throws JSONException {
        super(json);
        this.loadDataFromJSON(json);
        this.mLastTouchedTime = Integer.MIN_VALUE;
	}

    /**
     * Builds one subclass instance per array element, then sorts with Collections.sort, so the
     * order follows PrefEntity's natural ordering. Example: types "0", "1" and missing give a
     * single, a multi and a multi. An empty array gives an empty list.
     */
    public static List<PrefEntity> parseJSON(JSONArray json) throws JSONException {
        List<PrefEntity> prefs = new ArrayList<PrefEntity>();

        for (int i =0; i < json.length(); i++) {
            JSONObject jsonObject = json.getJSONObject(i);

            // A missing type stays "", which fails the "0" check and so yields a PrefMultiChoice.
            String type = "";
            if (jsonObject.has(JSON_TYPE)) {
                type = jsonObject.getString(JSON_TYPE);
            }

            prefs.add(type.equals(SINGLE_CHOICE_TYPE) ? new PrefSingleChoice(jsonObject) : new PrefMultiChoice(jsonObject));

        }

        Collections.sort(prefs);

        return prefs;
    }

    /**
     * Same type rule for a single object; the result always has exactly one element, so no sort is
     * needed.
     */
    public static List<PrefEntity> parseJSON(JSONObject json) throws JSONException {
        List<PrefEntity> prefs = new ArrayList<PrefEntity>();

        String type = "";
        if (json.has(JSON_TYPE)) {
            type = json.getString(JSON_TYPE);
        }

        prefs.add(type.equals(SINGLE_CHOICE_TYPE)? new PrefSingleChoice(json) : new PrefMultiChoice(json));

        return prefs;
    }

    /**
     * Implementations add their items to the list under each item's category, creating the list
     * when the category is first seen.
     */
    public abstract void addToPotentialConflictMap(HashMap<String, ArrayList<PrefPreferenceItem>> potentialConflictMap);

    public long getLastTouchedTime() {
        return this.mLastTouchedTime;
    }

    /**
     * Returns a fresh empty set so overriding subclasses can add their categories to it.
     */
    public HashSet<String> getQuestionCategories() {
        return new HashSet<String>();
    }

    public String getSelectedCatInProfile() {
        return this.mSelectedCatInProfile;
    }

    @Deprecated
    public abstract String getSelectedCategory();
    public abstract String getSelectedCategory(boolean isProfile);

    @Deprecated
    public abstract String getSelectedID();
    public abstract String getSelectedID(boolean isProfile);

    @Deprecated
    public abstract String getSelectedPrefType();
    public abstract String getSelectedPrefType(boolean isProfile);

    public String getSelectedValInProfile() {
        return this.mSelectedValInProfile;
    }

    public String getSelectedValInRes() {
        return this.mSelectedValInRes;
    }

    public String getType() {
        return this.mType;
    }

    public boolean isMetInRes() {
        return this.mMetInRes;
    }

    @Override
    protected void loadDataFromJSON(JSONObject json) throws JSONException {
        super.loadDataFromJSON(json);

        this.setType(JsonFieldReader.readString(json, JSON_TYPE));
        this.setSelectedCatInProfile(JsonFieldReader.readString(json, JSON_SELECTED_CAT_IN_PROFILE));
        this.setSelectedValInProfile(JsonFieldReader.readString(json, JSON_SELECTED_VAL_IN_PROFILE));
        this.setSelectedValInRes(JsonFieldReader.readOptionalString(json, JSON_SELECTED_VAL_IN_RES));

        if (json.has(JSON_MET_IN_RES) && !json.isNull(JSON_MET_IN_RES)) {
            this.setMetInRes(json.getBoolean(JSON_MET_IN_RES));
        }
    }

    public abstract void resetToNoPreference();

    /**
     * Until this is first called, the value stays at Integer.MIN_VALUE from construction.
     */
    public void setLastTouchedTime() {
        this.mLastTouchedTime = System.currentTimeMillis();
    }

    public void setMetInRes(boolean metInRes) {
        this.mMetInRes = metInRes;
    }

    public void setSelectedCatInProfile(String selectedCatInProfile) {
        this.mSelectedCatInProfile = selectedCatInProfile;
    }

    public void setSelectedValInProfile(String selectedValInProfile) {
        this.mSelectedValInProfile = selectedValInProfile;
    }

    public void setSelectedValInRes(String selectedValInRes) {
        this.mSelectedValInRes = selectedValInRes;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.mType);
        out.writeString(this.mSelectedCatInProfile);
        out.writeString(this.mSelectedValInProfile);
        out.writeString(this.mSelectedValInRes);
        out.writeInt(this.isMetInRes() ? 1 : 0);
    }
}
