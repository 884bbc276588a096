/*
 * Holds the three text fields of a station and carries them between Android components as a
 * Parcel, or by Java serialization. An instance is built empty and filled through its setters, or
 * rebuilt from a Parcel by CREATOR.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** The station of a transportation: its type code and name, and its own name. */
public class Station implements Parcelable, Serializable {

    private String typeCode;
    private String typeName;
    private String name;

    /**
     * All three fields stay null until their setters run.
     */
    public Station() {
    }

    /**
     * Reads typeCode, typeName, then name, in the order writeToParcel writes them. The Parcel
     * keeps no field names, so a change to one order must be made in the other, or the values land
     * in the wrong fields.
     */
    protected Station(Parcel in) {
        typeCode = in.readString();
        typeName = in.readString();
        name = in.readString();
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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
        // Any field may be null; writeString carries null through, and readString gives it back as
        // null.
        dest.writeString(typeCode);
        dest.writeString(typeName);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
