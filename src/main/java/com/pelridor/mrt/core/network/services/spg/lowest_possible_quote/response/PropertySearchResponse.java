/*
 * Wraps the properties object of a search response and parcels it as one nested parcelable, so a
 * null properties value written out is read back as null.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class PropertySearchResponse extends BaseModel implements Parcelable {

    @SerializedName("properties")
    private Properties properties;

    protected PropertySearchResponse(Parcel in) {
        // Properties' class loader lets readParcelable resolve the class name that writeParcelable
        // stored ahead of the nested fields; the two calls must stay paired.
        properties = in.readParcelable(Properties.class.getClassLoader());
    }

    public static final Creator<PropertySearchResponse> CREATOR = new Creator<PropertySearchResponse>() {
        @Override
        public PropertySearchResponse createFromParcel(Parcel in) {
            return new PropertySearchResponse(in);
        }

        @Override
        public PropertySearchResponse[] newArray(int size) {
            return new PropertySearchResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(properties, flags);
    }

    public Properties getProperties() {
        return properties;
    }
}
