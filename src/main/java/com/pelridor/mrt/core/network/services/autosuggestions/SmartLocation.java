/*
 * Holds the place behind a smart-destination suggestion, filled by Gson from the JSON keys named
 * on each field and read through getters only. It can also travel in an Android Parcel:
 * writeToParcel puts the seven fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Adding or moving a field means changing
 * both methods together.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The place of a smart-destination suggestion: coordinates, codes of country and state, and the property it names.
 */
public class SmartLocation extends BaseModel implements Parcelable {

    /**
     * Boxed Double rather than double, so a missing coordinate stays null instead of becoming 0.0.
     */
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("city")
    private String city;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("stateCode")
    private String stateCode;
    @SerializedName("propertyCode")
    private String propertyCode;
    @SerializedName("propertyBrandCode")
    private String propertyBrandCode;

    public SmartLocation() {
    }

    protected SmartLocation(Parcel in) {
        // readValue reads the type tag that writeValue wrote, so a null latitude comes back as
        // null rather than failing the cast.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        city = in.readString();
        countryCode = in.readString();
        stateCode = in.readString();
        propertyCode = in.readString();
        propertyBrandCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeDouble, because writeDouble takes a primitive and unboxing a
        // null coordinate would throw.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(stateCode);
        dest.writeString(propertyCode);
        dest.writeString(propertyBrandCode);
    }

    public static final Creator<SmartLocation> CREATOR = new Creator<SmartLocation>() {
        @Override
        public SmartLocation createFromParcel(Parcel in) {
            return new SmartLocation(in);
        }

        @Override
        public SmartLocation[] newArray(int size) {
            return new SmartLocation[size];
        }
    };

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getPropertyCode() {
        return propertyCode;
    }

    public String getPropertyBrandCode() {
        return propertyBrandCode;
    }

}
