/*
 * Parcelable wrapper around a list of string ids read from the JSON key attributeXRefId. It has no
 * setter, but the getter returns the stored list itself, so a caller that changes that list
 * changes this object.
 */
package com.pelridor.mrt.core.network.services.spg.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AttributeXRefIds extends BaseModel implements Parcelable {

    @SerializedName("attributeXRefId")
    private List<String> attributeXRefId = new ArrayList<String>();

    /**
     *
     * @return
     * The attributeXRefId
     */
    public List<String> getAttributeXRefId() {
        return attributeXRefId;
    }

    protected AttributeXRefIds(Parcel in) {
        attributeXRefId = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(attributeXRefId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributeXRefIds> CREATOR = new Creator<AttributeXRefIds>() {
        @Override
        public AttributeXRefIds createFromParcel(Parcel in) {
            return new AttributeXRefIds(in);
        }

        @Override
        public AttributeXRefIds[] newArray(int size) {
            return new AttributeXRefIds[size];
        }
    };
}
