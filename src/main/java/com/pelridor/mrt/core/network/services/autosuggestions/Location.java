/*
 * Holds the place of an autosuggestion, read from JSON by Gson and passed between Android
 * components by Parcel. City is a plain string, region and country are Type objects, and the
 * coordinates are boxed Doubles, so a missing value stays null.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * The place of a suggestion: city, region, country and coordinates.
 */
public class Location extends BaseModel implements Parcelable {

    @SerializedName("city")
    private String city;
    @SerializedName("region")
    private Type region;
    @SerializedName("country")
    private Type country;
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;

    public Location() {
    }

    /**
     * Reads the five values in the order writeToParcel writes them: city, region, country,
     * latitude, longitude. Both methods must change together.
     */
    protected Location(Parcel in) {
        city = in.readString();
        // readValue needs a class loader to rebuild a Type; Type's own loader is one that can find
        // that class.
        region = (Type) in.readValue(Type.class.getClassLoader());
        country = (Type) in.readValue(Type.class.getClassLoader());
        // readValue rather than readDouble, because writeValue marks a null, so a missing
        // coordinate comes back null; writeDouble could not take a null Double.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        // writeValue can only write a Type that is of a kind Parcel supports, such as Parcelable
        // or Serializable; with any other kind it throws at this point.
        dest.writeValue(region);
        dest.writeValue(country);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    /**
     * The CREATOR that Parcelable needs to rebuild Locations, and arrays of them, from a Parcel.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Type getRegion() {
        return region;
    }

    public void setRegion(Type region) {
        this.region = region;
    }

    public Type getCountry() {
        return country;
    }

    public void setCountry(Type country) {
        this.country = country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
