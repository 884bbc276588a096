/*
 * Wraps a single country code string, mapped by Gson to the key code and parcelled as one string;
 * Phone carries one as its country.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Parcelable {
    @SerializedName("code")
    private String code;

    public Country(String code) {
        this.code = code;
    }

    protected Country(Parcel in) {
        // Reads the one string that writeToParcel writes; a null code written there comes back as
        // null.
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
