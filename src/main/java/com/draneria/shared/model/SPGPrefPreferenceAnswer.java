/*
 * Answer entity wrapping one SPGPrefPreferenceItem, taken from the optional "item" JSON object or
 * read from a parcel after the superclass fields. The item stays null when the JSON has no "item"
 * key.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGPrefPreferenceAnswer extends SPGPrefEntity {

    private SPGPrefPreferenceItem item;

    /**
     * Parcel constructor
     */
    protected SPGPrefPreferenceAnswer(Parcel source) {
        super(source);
        // Read after the superclass fields, matching writeToParcel; the item's own class loader
        // resolves its type.
        this.item = (SPGPrefPreferenceItem) source.readParcelable(SPGPrefPreferenceItem.class.getClassLoader());
    }

    public SPGPrefPreferenceAnswer(JSONObject jObj) throws JSONException {
        super(jObj);
        updateFromJson(jObj);
    }

    @Override
    protected void updateFromJson(JSONObject json) throws JSONException {
        super.updateFromJson(json);
        // Without an "item" key the current item is kept, which is null for a new answer.
        if (json.has("item")) {
            this.item = new SPGPrefPreferenceItem(json.getJSONObject("item"));
        }

    }

    public SPGPrefPreferenceItem getItem() {
        return item;
    }

    public static final Parcelable.Creator<SPGPrefPreferenceAnswer> CREATOR = new ParcelCreator();

    static final class ParcelCreator implements Parcelable.Creator<SPGPrefPreferenceAnswer> {

        public SPGPrefPreferenceAnswer parseParcel(Parcel source) {

            return new SPGPrefPreferenceAnswer(source);
        }

        public SPGPrefPreferenceAnswer[] newTypedArray(int size) {
            return new SPGPrefPreferenceAnswer[size];
        }

        @Override
        public SPGPrefPreferenceAnswer createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefPreferenceAnswer[] newArray(int size) {
            return newTypedArray(size);
        }

    }

    @Override
    public String toString() {
        // Returns only the text supplied by the superclass, without the item.
        return getText();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the superclass fields, to match the parcel constructor.
        dest.writeParcelable(item, flags);

    }
}
