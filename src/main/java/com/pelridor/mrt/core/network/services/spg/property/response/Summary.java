/*
 * Holds the summary block of a property response: name, brand, address lines, phone, city, region,
 * country, postal code, currency, an SPGInfo block and a location. Gson fills it through the
 * SerializedName keys, and it travels between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them. Nested objects
 * use their own Parcelable code, found through their class loaders.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Summary extends BaseModel implements Parcelable {
    @SerializedName("propertyName") private String propertyName;
    @SerializedName("brandCode") private String brandCode;
    @SerializedName("addressLines") private AddressLines addressLines;
    @SerializedName("phone") private String phone;
    @SerializedName("city") private String city;
    @SerializedName("stateProvince") private StateProvince stateProvince;
    @SerializedName("country") private Country country;
    @SerializedName("postalCode") private String postalCode;
    @SerializedName("primaryCurrency") private String primaryCurrency;
    @SerializedName("spgInfo") private SPGInfo spgInfo;
    @SerializedName("geoLocation") private GeoLocation geoLocation;


    /**
     * Parcel stores no field names, so reads must match writeToParcel in both order and type. For
     * example, swapping the phone and city reads would silently exchange their values.
     */
    protected Summary(Parcel in) {
        propertyName = in.readString();
        brandCode = in.readString();
        // readParcelable uses the nested class's loader to find its CREATOR. A null written by
        // writeParcelable comes back as null.
        addressLines = in.readParcelable(AddressLines.class.getClassLoader());
        phone = in.readString();
        city = in.readString();
        stateProvince = in.readParcelable(StateProvince.class.getClassLoader());
        country = in.readParcelable(Country.class.getClassLoader());
        postalCode = in.readString();
        primaryCurrency = in.readString();
        spgInfo = in.readParcelable(SPGInfo.class.getClassLoader());
        geoLocation = in.readParcelable(GeoLocation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and nested Parcelables go out in the fixed order the Parcel constructor expects.
        // The flags are passed unchanged to each nested object.
        dest.writeString(propertyName);
        dest.writeString(brandCode);
        dest.writeParcelable(addressLines, flags);
        dest.writeString(phone);
        dest.writeString(city);
        dest.writeParcelable(stateProvince, flags);
        dest.writeParcelable(country, flags);
        dest.writeString(postalCode);
        dest.writeString(primaryCurrency);
        dest.writeParcelable(spgInfo, flags);
        dest.writeParcelable(geoLocation, flags);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, for this object itself.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild single instances and arrays of
     * this type.
     */
    public static final Creator<Summary> CREATOR = new Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel in) {
            return new Summary(in);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };

    /**
     * Only getters are exposed; the fields are set solely by Gson or from a Parcel.
     */
    public String getPropertyName() {
        return propertyName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public AddressLines getAddressLines() {
        return addressLines;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public StateProvince getStateProvince() {
        return stateProvince;
    }

    public Country getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPrimaryCurrency() {
        return primaryCurrency;
    }

    public SPGInfo getSpgInfo() {
        return spgInfo;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

}
