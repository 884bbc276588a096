/*
 * Holds a surname and given name, plus an optional LocalName, with Gson keys surname, givenName
 * and local. It travels as a Parcelable inside JoinInformation.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Name implements Parcelable {
    @SerializedName("surname")
    private String surname;
    @SerializedName("givenName")
    private String givenName;
    /**
     * Gson fills this from the nested local object in JSON.
     */
    @SerializedName("local")
    private LocalName local;

    /**
     * Leaves local null; setLocal attaches a LocalName afterwards.
     */
    public Name(String surname, String givenName) {
        this.surname = surname;
        this.givenName = givenName;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, surname first.
     */
    protected Name(Parcel in) {
        surname = in.readString();
        givenName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surname);
        dest.writeString(givenName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Name> CREATOR = new Creator<Name>() {
        @Override
        public Name createFromParcel(Parcel in) {
            return new Name(in);
        }

        @Override
        public Name[] newArray(int size) {
            return new Name[size];
        }
    };

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public LocalName getLocal() {
        return local;
    }

    public void setLocal(LocalName local) {
        this.local = local;
    }
}
