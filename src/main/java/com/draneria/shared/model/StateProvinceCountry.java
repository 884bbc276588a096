/*
 * Holds a code and a name and carries them between Android components as a Parcel, or by Java
 * serialization. An instance is built empty and filled through the setters, built from both values
 * at once, or rebuilt from a Parcel by CREATOR.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A state, province or country of an address: its code and its name. */
public class StateProvinceCountry implements Parcelable, Serializable {

    private String code;
    private String name;

    /**
     * Leaves both fields null until the setters run.
     */
    public StateProvinceCountry() {
    }

    public StateProvinceCountry(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads code, then name, in the order writeToParcel writes them. The Parcel keeps no field
     * names, so changing one order without the other swaps the two values.
     */
    protected StateProvinceCountry(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either value may be null; writeString carries null through, and readString gives it back
        // as null.
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<StateProvinceCountry> CREATOR = new Parcelable.Creator<StateProvinceCountry>() {
        @Override
        public StateProvinceCountry createFromParcel(Parcel in) {
            return new StateProvinceCountry(in);
        }

        @Override
        public StateProvinceCountry[] newArray(int size) {
            return new StateProvinceCountry[size];
        }
    };
}
