/*
 * Carries one join address between Gson, for the JSON payload, and Android Parcels, for passing it
 * between components. Parcelling is symmetric: writeToParcel writes the primary flag, country,
 * type and postal code in that order, and the Parcel constructor reads them back in the same
 * order. CREATOR is the hook the platform uses to rebuild single instances and arrays from a
 * Parcel.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One postal address of the join payload: whether it is the primary one, its Country and Type
 * (nested Parcelables that may be null) and its postal code.
 */
public class Address implements Parcelable {
    @SerializedName("primary")
    private boolean mPrimary;
    @SerializedName("country")
    private Country mCountry;
    @SerializedName("type")
    private Type mType;
    @SerializedName("postalCode")
    private String mPostalCode;

    public Address(boolean primary, Country country, Type type, String postalCode) {
        mPrimary = primary;
        mCountry = country;
        mType = type;
        mPostalCode = postalCode;
    }

    /**
     * Read order must match writeToParcel.
     */
    protected Address(Parcel in) {
        // Parcel has no boolean slot here, so the flag travels as one byte written as 1 or 0; any
        // non-zero byte reads back as true.
        mPrimary = in.readByte() != 0;
        // The nested classes' loaders are passed so their CREATORs can be found; a country or type
        // written as null reads back as null.
        mCountry = in.readParcelable(Country.class.getClassLoader());
        mType = in.readParcelable(Type.class.getClassLoader());
        mPostalCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mPrimary ? 1 : 0));
        dest.writeParcelable(mCountry, flags);
        dest.writeParcelable(mType, flags);
        // The postal code goes last to match the read in the Parcel constructor; inserting a field
        // anywhere else shifts every later read.
        dest.writeString(mPostalCode);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public boolean isPrimary() {
        return mPrimary;
    }

    public Country getCountry() {
        return mCountry;
    }

    public Type getType() {
        return mType;
    }

    public String getPostalCode() {
        return mPostalCode;
    }
}
