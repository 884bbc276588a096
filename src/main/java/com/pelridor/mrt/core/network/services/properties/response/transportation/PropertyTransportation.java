/*
 * Wraps the list of transportation options for a property, filled by Gson from the JSON keys in
 * its annotations and passed between Android components as a Parcel. The superclass writes and
 * reads its own state first, followed by id, href and the transportation list, and both directions
 * must keep that order. It also exposes fixed label strings for parking and car rental as public
 * constants.
 */
package com.pelridor.mrt.core.network.services.properties.response.transportation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyTransportation extends IncludeResponse implements Parcelable {
    public static final String CODE_PARKING = "parking";
    public static final String CODE_ON_SITE_PARKING = "On-site parking";
    public static final String CODE_OFF_SITE_PARKING = "Off-site parking";
    public static final String CODE_VALET_PARKING = "Valet parking";
    public static final String CODE_CAR_RENTAL = "Car Rental";

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Starts as an empty list that readList in the Parcel constructor fills in place; each element
     * is rebuilt through the Transportation creator.
     */
    @SerializedName("transportation")
    private List<Transportation> transportation = new ArrayList<>();

    protected PropertyTransportation(Parcel in) {
        // This must run before this class's own fields are read, because writeToParcel writes the
        // superclass part first.
        super(in);
        id = in.readString();
        href = in.readString();
        in.readList(transportation, Transportation.class.getClassLoader());
    }

    public static final Creator<PropertyTransportation> CREATOR = new Creator<PropertyTransportation>() {
        @Override
        public PropertyTransportation createFromParcel(Parcel in) {
            return new PropertyTransportation(in);
        }

        @Override
        public PropertyTransportation[] newArray(int size) {
            return new PropertyTransportation[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(transportation);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Transportation> getTransportation() {
        return transportation;
    }
}
