/*
 * Pairs a rate category's Type with a string value as Gson maps them; both have setters. It
 * parcels the type first through writeValue, then the value as a string, and the Parcel
 * constructor reads them in that order.
 */
package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * The category of a rate: its kind and value.
 */
public class RateCategory extends BaseModel implements Parcelable {

    @SerializedName("type")
    private Type type;
    /**
     * Kept as text; nothing here parses it.
     */
    @SerializedName("value")
    private String value;

    public RateCategory() {
    }

    protected RateCategory(Parcel in) {
        // type must be read first, with Type's class loader, since writeValue put it first; a null
        // type reads back as null.
        type = (Type) in.readValue(Type.class.getClassLoader());
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeString(value);
    }

    public static final Creator<RateCategory> CREATOR = new Creator<RateCategory>() {
        @Override
        public RateCategory createFromParcel(Parcel in) {
            return new RateCategory(in);
        }

        @Override
        public RateCategory[] newArray(int size) {
            return new RateCategory[size];
        }
    };

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
