/*
 * Wraps the list of Property objects under the JSON key property. It parcels that list as a typed
 * list rebuilt through Property.CREATOR, so the whole nested property tree is written and read
 * recursively.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Properties extends BaseModel implements Parcelable {
    @SerializedName("property")
    private List<Property> property = new ArrayList<>();

    protected Properties(Parcel in) {
        // Replaces the initial empty list with the one read back; a list written as null is read
        // back as null.
        property = in.createTypedArrayList(Property.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(property);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Property> getProperty() {
        // Returns the stored list, not a copy.
        return property;
    }

    public static final Parcelable.Creator<Properties> CREATOR = new Parcelable.Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel in) {
            return new Properties(in);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };
}
