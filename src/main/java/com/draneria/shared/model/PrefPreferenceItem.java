/*
 * A single selectable option of a preference question, built from a JSON object (or the first
 * object of a JSON array) or restored from a Parcel. It holds the option's category, value,
 * grouping strings, branded flag and content-delivery strings. It does not store its own selection
 * state: isSelected asks the parent question, held through a weak reference, for its selected ID
 * in the requested scope (stay-specific or profile) and compares it with this item's ID.
 * conflictsWith builds on that to compare two items' values. setParentQuestion must be called
 * before getParent, isSelected or getMyAnswer are used.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.JsonFieldReader;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefPreferenceItem extends PrefEntity {

    /**
     * Category key; PrefSingleChoice uses it to group items in the potential-conflict map and to
     * report the selected category.
     */
    private String mCat;
    /**
     * Option value; PrefSingleChoice compares its stored selected value against this to decide
     * which item is chosen, and conflictsWith compares two items by it.
     */
    private String mVal;
    private String mSgGrp;
    private String mSgCat;
    private String mSgDtl;
    private boolean mBranded;
    private String mRefType;
    private String mContentDeliveryType;
    private String mContentDeliveryDesc;
    private String mContentDeliveryUrl;

    /**
     * A value equal to this constant never takes part in a conflict, whichever item carries it.
     */
    private static final String NO_PREFERENCE_VALUE = "NPRF";

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass part;
     * branded travels as int 1/0. The parent question is not in the parcel, so the owning question
     * must reattach itself, as PrefSingleChoice's parcel constructor does.
     */
    protected PrefPreferenceItem(Parcel in) {
        super(in);
        mCat = in.readString();
        mVal = in.readString();
        mSgGrp = in.readString();
        mSgCat = in.readString();
        mSgDtl = in.readString();
        mBranded = in.readInt() == 1;
        mRefType = in.readString();
        mContentDeliveryType = in.readString();
        mContentDeliveryDesc = in.readString();
        mContentDeliveryUrl = in.readString();
    }

    public static final Parcelable.Creator<PrefPreferenceItem> CREATOR = new Parcelable.Creator<PrefPreferenceItem>() {
        @Override
        public PrefPreferenceItem createFromParcel(Parcel in) {
            return new PrefPreferenceItem(in);
        }

        @Override
        public PrefPreferenceItem[] newArray(int size) {
            return new PrefPreferenceItem[size];
        }
    };

    // JSON fields
    private static final String JSON_CAT = "cat";
    private static final String JSON_VAL = "val";
    private static final String JSON_REF_TYPE = "refType";
    private static final String JSON_SGGRP = "sgGrp";
    private static final String JSON_SGCAT = "sgCat";
    private static final String JSON_SGDET = "sgDtl";
    private static final String JSON_BRANDED = "branded";
    private static final String JSON_CONTENT_DELIVERY_TYPE = "contentDeliveryType";
    private static final String JSON_CONTENT_DELIVERY_DESC = "contentDeliveryDesc";
    private static final String JSON_CONTENT_DELIVERY_URL = "contentDeliveryUrl";

    /**
     * Weak so an item does not keep its question alive; once the question is collected, get()
     * yields null and isSelected then reports false.
     */
    private WeakReference<PrefQuestion> mParentQuestion;

    public PrefPreferenceItem(JSONObject json) throws JSONException {
        super(json);
        this.loadDataFromJSON(json);
    }

    /**
     * Only the first element of the array is used; an empty array makes getJSONObject(0) throw
     * JSONException.
     */
    public PrefPreferenceItem(JSONArray json) throws JSONException {
        super(json.getJSONObject(0));
        this.loadDataFromJSON(json.getJSONObject(0));
    }

    @Deprecated // Use conflictsWith(PrefPreferenceItem item, boolean useProfile) in order to specify
                // whether we are referring to stay-specific data or to profile data.
    public boolean conflictsWith(PrefPreferenceItem item) {
        // Defaults to stay-specific data (useProfile false).
        return conflictsWith(item, false);
    }

    /**
     * True only when both items are selected in the same scope, neither value is
     * NO_PREFERENCE_VALUE, and the values differ. Example: both selected with values "K" and "Q"
     * gives true; "K" and "K" gives false; if either value is NO_PREFERENCE_VALUE the result is
     * false even though both are selected.
     */
    public boolean conflictsWith(PrefPreferenceItem item, boolean useProfile) {
        return this.isSelected(useProfile) && item.isSelected(useProfile)
                && !(this.getVal().equals(NO_PREFERENCE_VALUE) || item.getVal().equals(NO_PREFERENCE_VALUE))
                && !this.getVal().contentEquals(item.getVal());
    }

    public String getCat() {
        return this.mCat;
    }

    public String getContentDeliveryDesc() {
        return this.mContentDeliveryDesc;
    }

    public String getContentDeliveryType() {
        return this.mContentDeliveryType;
    }

    public String getContentDeliveryUrl() {
        return this.mContentDeliveryUrl;
    }

    /**
     * Searches the answer list only when the parent is a PrefMultiChoice, matching by item ID;
     * returns the first match, and null for any other parent type or when nothing matches.
     */
    public PrefPreferenceAnswer getMyAnswer() {
        PrefQuestion parent = this.mParentQuestion.get();
        if (parent instanceof PrefMultiChoice) {
            for (PrefPreferenceAnswer answer : ((PrefMultiChoice) parent).getAnswerList()) {
                if (answer.getItem() != null && answer.getItem().getId().equals(this.getId())) {
                    return answer;
                }
            }
        }
        return null;
    }

    public PrefQuestion getParent() {
        return this.mParentQuestion.get();
    }

    public String getRefType() {
        return this.mRefType;
    }

    public String getSgCat() {
        return this.mSgCat;
    }

    public String getSgDtl() {
        return this.mSgDtl;
    }

    public String getSgGrp() {
        return this.mSgGrp;
    }

    public String getVal() {
        return this.mVal;
    }

    public boolean isBranded() {
        return this.mBranded;
    }

    public boolean isSelected() {
        // Defaults to stay-specific data.
        return this.isSelected(false);
    }

    /**
     * Case-insensitive ID match against the parent's selected ID for the scope. For a
     * PrefSingleChoice parent that ID is the true item's when checked and the false item's
     * otherwise, so the selected item follows isChecked.
     */
    public boolean isSelected(boolean isProfile) {
        PrefQuestion parent = this.getParent();
        if (parent != null) {
            return this.getId().equalsIgnoreCase(parent.getSelectedID(isProfile));
        }
        else {
            return false;
        }
    }

    @Override
    protected void loadDataFromJSON(JSONObject json) throws JSONException {
        super.loadDataFromJSON(json);
        this.setCat(JsonFieldReader.readString(json, JSON_CAT));
        this.setVal(JsonFieldReader.readString(json, JSON_VAL));
        this.setSgGrp(JsonFieldReader.readString(json, JSON_SGGRP));
        this.setSgCat(JsonFieldReader.readString(json, JSON_SGCAT));
        this.setSgDtl(JsonFieldReader.readString(json, JSON_SGDET));

        if (json.has(JSON_BRANDED) && !json.isNull(JSON_BRANDED)) {
            this.setBranded(json.getBoolean(JSON_BRANDED));
        }

        this.setRefType(JsonFieldReader.readString(json, JSON_REF_TYPE));
        this.setContentDeliveryType(JsonFieldReader.readString(json, JSON_CONTENT_DELIVERY_TYPE));
        this.setContentDeliveryDesc(JsonFieldReader.readString(json, JSON_CONTENT_DELIVERY_DESC));
        this.setContentDeliveryUrl(JsonFieldReader.readString(json, JSON_CONTENT_DELIVERY_URL));
    }

    public void setBranded(boolean branded) {
        this.mBranded = branded;
    }

    public void setCat(String cat) {
        this.mCat = cat;
    }

    public void setContentDeliveryDesc(String contentDeliveryDesc) {
        this.mContentDeliveryDesc = contentDeliveryDesc;
    }

    public void setContentDeliveryType(String contentDeliveryType) {
        this.mContentDeliveryType = contentDeliveryType;
    }

    public void setContentDeliveryUrl(String contentDeliveryUrl) {
        this.mContentDeliveryUrl = contentDeliveryUrl;
    }

    /**
     * Each call replaces any earlier parent with a new weak reference.
     */
    public void setParentQuestion(PrefQuestion question) {
        this.mParentQuestion = new WeakReference<PrefQuestion>(question);
    }

    public void setRefType(String refType) {
        this.mRefType = refType;
    }

    public void setSgCat(String sgCat) {
        this.mSgCat = sgCat;
    }

    public void setSgDtl(String sgDtl) {
        this.mSgDtl = sgDtl;
    }

    public void setSgGrp(String sgGrp) {
        this.mSgGrp = sgGrp;
    }

    public void setVal(String val) {
        this.mVal = val;
    }

    @Override
    public String toString() {
        String array = "";
        // Renders as "id: text".
        array += this.getId() + ": " + this.getText();
        return array;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCat);
        dest.writeString(this.mVal);
        dest.writeString(this.mSgGrp);
        dest.writeString(this.mSgCat);
        dest.writeString(this.mSgDtl);
        dest.writeInt(this.isBranded() ? 1 : 0);
        dest.writeString(this.mRefType);
        dest.writeString(this.mContentDeliveryType);
        dest.writeString(this.mContentDeliveryDesc);
        dest.writeString(this.mContentDeliveryUrl);
    }
}
