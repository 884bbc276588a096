/*
 * Holds a property's latitude and longitude as strings taken from JSON and carried as a
 * Parcelable. No parsing or range check happens here, so each value comes back exactly as
 * received, including null.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The coordinates of an SPG property, as text.
 */
public class GeoLocation extends BaseModel implements Parcelable {

    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;

    public GeoLocation() {
    }

    protected GeoLocation(Parcel in) {
        // Reads latitude before longitude, the order writeToParcel uses. Swapping one side alone
        // would swap the coordinates.
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Creator<GeoLocation> CREATOR = new Creator<GeoLocation>() {
        @Override
        public GeoLocation createFromParcel(Parcel in) {
            return new GeoLocation(in);
        }

        @Override
        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };

    /**
     * Returns text, which must be turned into a number before any arithmetic.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
