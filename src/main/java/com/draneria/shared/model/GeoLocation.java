/*
 * A hotel's latitude and longitude kept as unparsed strings. It has empty, two-argument and Parcel
 * constructors, and it can be passed as a Parcelable or serialized.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Where a hotel is: its latitude and longitude, as the server writes them. */
public class GeoLocation implements Parcelable, Serializable {

    private String latitude;
    private String longitude;

    public GeoLocation() {
    }

    /**
     * Stores the strings as given, with no parsing or range check, so null or non-numeric values
     * are kept as they are.
     */
    public GeoLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Latitude is read before longitude, the order writeToParcel uses; the two methods must change
     * together.
     */
    protected GeoLocation(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    /**
     * Rebuilds a GeoLocation from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
        @Override
        public GeoLocation createFromParcel(Parcel in) {
            return new GeoLocation(in);
        }

        @Override
        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };
}
