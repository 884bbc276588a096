/*
 * Wraps a single CapabilityEdit object mapped from the edit key and parcels it as one value.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * What can be done with a chat feed item: whether it can be edited.
 */
public class Capabilities extends BaseModel implements Parcelable {

    @SerializedName("edit")
    private CapabilityEdit edit;

    public Capabilities() {
    }

    protected Capabilities(Parcel in) {
        // readValue with CapabilityEdit's class loader restores the object written by writeValue;
        // a null edit reads back as null.
        edit = (CapabilityEdit) in.readValue(CapabilityEdit.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(edit);
    }

    public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
        @Override
        public Capabilities createFromParcel(Parcel in) {
            return new Capabilities(in);
        }

        @Override
        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };

    /**
     * Returns the held object itself, which is null when JSON has no edit key.
     */
    public CapabilityEdit getEdit() {
        return edit;
    }

}
