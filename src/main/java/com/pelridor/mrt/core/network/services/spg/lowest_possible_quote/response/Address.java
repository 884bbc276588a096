/*
 * Describes a property's postal address in a lowest-quote answer: street lines as a list plus
 * city, state or province, postal code and country. It is built by JSON deserialization and
 * carried as a Parcelable, with getters and no setters. The parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The address of a property in an SPG quote.
 */
public class Address extends BaseModel implements Parcelable {

    @SerializedName("line")
    private List<String> line = new ArrayList<>();
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("country")
    private String country;

    public Address() {
    }

    protected Address(Parcel in) {
        // readList appends into the empty list made by the field initializer, which has already
        // run before this body. The String class loader is enough because every element is a
        // string.
        in.readList(line, String.class.getClassLoader());
        city = in.readString();
        stateProvince = in.readString();
        postalCode = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(line);
        dest.writeString(city);
        dest.writeString(stateProvince);
        dest.writeString(postalCode);
        dest.writeString(country);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public List<String> getLine() {
        return line;
    }

    public String getCity() {
        return city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

}
