/*
 * Wraps one text value that Gson maps from the text key and parcels it as a single string; with no
 * setter, the text is fixed after construction.
 */
package com.pelridor.mrt.core.network.services.properties.response.basic_information;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A description of a property.
 */
public class PropertyDescription extends BaseModel implements Parcelable {

    @SerializedName("text")
    private String text;

    public PropertyDescription() {
    }

    /**
     * Builds a description directly from text, for code that does not parse JSON.
     */
    public PropertyDescription(String text) {
        this.text = text;
    }

    protected PropertyDescription(Parcel in) {
        // A null text written by writeString comes back as null.
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<PropertyDescription> CREATOR = new Creator<PropertyDescription>() {
        @Override
        public PropertyDescription createFromParcel(Parcel in) {
            return new PropertyDescription(in);
        }

        @Override
        public PropertyDescription[] newArray(int size) {
            return new PropertyDescription[size];
        }
    };

    public String getText() {
        return text;
    }

}
