/*
 * Holds the list of properties found by a search and parcels it as a typed list whose entries are
 * rebuilt through Property.CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.List;

public class Properties extends BaseModel implements Parcelable {

    @SerializedName("property")
    private List<Property> property;

    protected Properties(Parcel in) {
        // createTypedArrayList must use the same element type that writeTypedList wrote; a list
        // written as null comes back as null, not as an empty list.
        property = in.createTypedArrayList(Property.CREATOR);
    }

    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel in) {
            return new Properties(in);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(property);
    }

    public List<Property> getProperty() {
        return property;
    }
}
