/*
 * Holds a person's given name and surname, mapped by Gson to "givenName" and "surname", editable
 * through setters and passable through an Android Parcel. writeToParcel and the Parcel constructor
 * both use the order givenName then surname, and that order must not drift apart.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A person's given name and surname.
 */
public class Name extends BaseModel implements Parcelable {

    @SerializedName("givenName")
    private String givenName;
    @SerializedName("surname")
    private String surname;

    public Name() {
    }

    /**
     * Fills both parts at once; either may be null, since nothing here checks them.
     */
    public Name(String givenName, String surname) {
        this.givenName = givenName;
        this.surname = surname;
    }

    /**
     * Reads back in the order writeToParcel wrote, first givenName and then surname; swapping
     * either side would silently exchange the two names.
     */
    protected Name(Parcel in) {
        givenName = in.readString();
        surname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(givenName);
        dest.writeString(surname);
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

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

}
