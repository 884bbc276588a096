/*
 * Holds the Properties block under the JSON key properties, one layer between the top-level
 * response and the property list. It parcels only that one nested object with writeParcelable. The
 * private constructor, reached through CREATOR, reads it back, null included.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class PropertyContentResponse extends BaseModel implements Parcelable {
    @SerializedName("properties")
    private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    private PropertyContentResponse(Parcel in) {
        // The class loader of Properties lets readParcelable find Properties.CREATOR.
        properties = in.readParcelable(Properties.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(properties, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PropertyContentResponse> CREATOR = new Parcelable.Creator<PropertyContentResponse>() {
        @Override
        public PropertyContentResponse createFromParcel(Parcel in) {
            return new PropertyContentResponse(in);
        }

        @Override
        public PropertyContentResponse[] newArray(int size) {
            return new PropertyContentResponse[size];
        }
    };
}
