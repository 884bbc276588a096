/*
 * A yes/no preference question backed by two options: a true item and a false item. Its checked
 * state is derived rather than stored: the stay-specific selected value is compared with the true
 * item's value, and in profile scope the profile value is used when the stay-specific one is null.
 * The selected ID, category and pref type are then taken from whichever item that picks.
 * setChecked and resetToNoPreference write only the stay-specific value. Both items get this
 * question as their parent on JSON load and on parcel restore, so that
 * PrefPreferenceItem.isSelected can query it.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefSingleChoice extends PrefQuestion {
	
	private PrefPreferenceItem mTrueItem;
	private PrefPreferenceItem mFalseItem;

    /**
     * Items are read after the superclass fields, then reattached to this question because an
     * item's parent reference is not parcelled.
     */
    protected PrefSingleChoice(Parcel in) {
        super(in);
        mTrueItem = in.readParcelable(PrefPreferenceItem.class.getClassLoader());
        mFalseItem = in.readParcelable(PrefPreferenceItem.class.getClassLoader());
        mTrueItem.setParentQuestion(this);
        mFalseItem.setParentQuestion(this);
    }

    // JSON Fields
    private static String JSON_TRUE_ITEM = "trueItem";
    private static String JSON_FALSE_ITEM = "falseItem";

    public PrefSingleChoice(JSONObject json) throws JSONException {
        super(json);
        this.loadDataFromJSON(json);
    }

    @Override
    public void addToPotentialConflictMap(HashMap<String, ArrayList<PrefPreferenceItem>> potentialConflictMap) {
        String trueCatID = this.getTrueItem().getCat();
        if (!potentialConflictMap.containsKey(trueCatID)) {
            potentialConflictMap.put(trueCatID, new ArrayList<PrefPreferenceItem>());
        }
        potentialConflictMap.get(trueCatID).add(this.getTrueItem());

        String falseCatID = this.getFalseItem().getCat();
        if (!potentialConflictMap.containsKey(falseCatID)) {
            potentialConflictMap.put(falseCatID, new ArrayList<PrefPreferenceItem>());
        }
        potentialConflictMap.get(falseCatID).add(this.getFalseItem());
    }

    public PrefPreferenceItem getFalseItem() {
        return this.mFalseItem;
    }

    @Override
    public HashSet<String> getQuestionCategories() {
        HashSet<String> catSet = super.getQuestionCategories();
        catSet.add(this.getTrueItem().getCat());
        catSet.add(this.getFalseItem().getCat());
        return catSet;
    }

    @Deprecated // Use getSelectedCategory(boolean isProfile) in order to specify whether we
                // are looking at stay-specific or profile data.
    @Override
    public String getSelectedCategory() {
        return this.getSelectedCategory(false);
    }
    @Override
    public String getSelectedCategory(boolean isProfile) {
        return (this.isChecked(isProfile)) ? this.mTrueItem.getCat() : this.mFalseItem.getCat();
    }

    @Deprecated // Use getSelectedID(boolean isProfile) in order to specify whether we
                // are looking at stay-specific or profile data.
    @Override
    public String getSelectedID() {
        return this.getSelectedID(false);
    }
    @Override
    public String getSelectedID(boolean isProfile) {
        return (this.isChecked(isProfile)) ? this.mTrueItem.getId() : this.mFalseItem.getId();
    }

    @Deprecated // Use getSelectedPrefType(boolean isProfile) in order to specify whether we
                // are looking at stay-specific or profile data.
    @Override
    public String getSelectedPrefType() {
        return this.getSelectedPrefType(false);
    }
    @Override
    public String getSelectedPrefType(boolean isProfile) {
        return (this.isChecked(isProfile)) ? this.mTrueItem.getRefType() : this.mFalseItem.getRefType();
    }

    public PrefPreferenceItem getTrueItem() {
        return this.mTrueItem;
    }

    /**
     * Reflects only the true item's flag.
     */
    public boolean isBranded() {
        return this.mTrueItem.isBranded();
    }

    /**
     * Trace: with stay value "Y" and true value "Y", the result is true in either scope, and the
     * profile value is ignored. With a null stay value, profile scope uses the profile value,
     * while stay scope returns false. A value matching neither item also counts as unchecked.
     */
    public boolean isChecked(boolean isProfile) {
        String val = this.getSelectedValInRes();
        // If the stay-specific selected value is null and profile data was requested,
        // fall back to the profile value.
        if (val == null && isProfile) {
            val = this.getSelectedValInProfile();
        }

        return val == null ? false : val.equals(this.mTrueItem.getVal());
    }

    @Override
    protected void loadDataFromJSON(JSONObject json) throws JSONException {
        super.loadDataFromJSON(json);

        if (json.has(JSON_TRUE_ITEM) && !json.isNull(JSON_TRUE_ITEM)) {
            this.setTrueItem(new PrefPreferenceItem(json.getJSONObject(JSON_TRUE_ITEM)));
            this.mTrueItem.setParentQuestion(this);
        }
        if (json.has(JSON_FALSE_ITEM) && !json.isNull(JSON_FALSE_ITEM)) {
            JSONObject obj = json.getJSONObject(JSON_FALSE_ITEM);
            this.setFalseItem(new PrefPreferenceItem(obj));
            this.mFalseItem.setParentQuestion(this);
        }
    }

    @Override
    public void resetToNoPreference() {
        this.setSelectedValInRes(this.getFalseItem().getVal());
    }

    /**
     * Only the stay-specific value changes; the profile value is untouched.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            this.setSelectedValInRes(this.mTrueItem.getVal());
        } else {
            this.setSelectedValInRes(this.mFalseItem.getVal());
        }
    }

    public void setFalseItem(PrefPreferenceItem mFalseItem) {
        this.mFalseItem = mFalseItem;
    }

    public void setTrueItem(PrefPreferenceItem mTrueItem) {
        this.mTrueItem = mTrueItem;
    }

    public static final Parcelable.Creator<PrefSingleChoice> CREATOR = new Parcelable.Creator<PrefSingleChoice>() {
        @Override
        public PrefSingleChoice createFromParcel(Parcel in) {
            return new PrefSingleChoice(in);
        }

        @Override
        public PrefSingleChoice[] newArray(int size) {
            return new PrefSingleChoice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.mTrueItem, flags);
        out.writeParcelable(this.mFalseItem, flags);
    }
}
