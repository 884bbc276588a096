/*
 * Holds a postal address made of plain strings for street line, city and postal code and Type
 * objects for state or province and country. Gson fills it from JSON, while the no-argument
 * constructor and the setters let code build one by hand. As a Parcelable it writes line1, city,
 * state or province, postal code and country in that order, and the parcel constructor reads them
 * back in the same sequence.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Addresses extends BaseModel implements Parcelable
{
    @SerializedName("line1")
    private String line1;
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private Type stateProvince;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("country")
    private Type country;

    public Addresses() {
    }

    protected Addresses(Parcel in) {
        line1 = in.readString();
        city = in.readString();
        // readParcelable rebuilds the Type that writeParcelable stored, including a null, and uses
        // Type's class loader to find its CREATOR.
        stateProvince = in.readParcelable(Type.class.getClassLoader());
        postalCode = in.readString();
        country = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line1);
        dest.writeString(city);
        // Written between city and postal code; the parcel constructor relies on this exact
        // position.
        dest.writeParcelable(stateProvince, flags);
        dest.writeString(postalCode);
        dest.writeParcelable(country, flags);
    }

    public static final Creator<Addresses> CREATOR = new Creator<Addresses>() {
        @Override
        public Addresses createFromParcel(Parcel in)
        {
            return new Addresses(in);
        }

        @Override
        public Addresses[] newArray(int size)
        {
            return new Addresses[size];
        }
    };

    public String getLine1() {
        return line1;
    }

    public String getCity() {
        return city;
    }

    public Type getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Type getCountry() {
        return country;
    }

    public void setLine1(String line) {
        this.line1 = line;
    }

    public void setStateProvince(Type state) {
        this.stateProvince = state;
    }

    public void setPostalCode(String postal) {
        this.postalCode = postal;
    }

    public void setCountry(Type country) {
        this.country = country;
    }

    /**
     * Each setter stores the given reference as is, with no check for null or format.
     */
    public void setCity(String s) {
        this.city = s;
    }
}
