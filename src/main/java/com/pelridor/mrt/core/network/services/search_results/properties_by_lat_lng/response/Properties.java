/*
 * Holds one result of a search for properties around a coordinate, filled from JSON under the id
 * and distance keys and passed between Android components as a Parcelable. The parcel constructor
 * reads the fields in the same order writeToParcel writes them, so the two must always change
 * together.
 */
package com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A property found near a place: its code and its distance from the place.
 */
public class Properties extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("distance")
    private Double distance;

    public Properties() {
    }

    protected Properties(Parcel in) {
        id = in.readString();
        // Uses readValue rather than readDouble so that a missing distance comes back as null
        // instead of 0.0. It pairs with the writeValue call in writeToParcel.
        distance = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(distance);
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

}
