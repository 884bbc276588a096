/*
 * Carries a given name and a surname, mapped by Gson to the "givenName" and "surname" keys, and
 * parcelable for passing between Android components.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Names implements Parcelable {

    @SerializedName("givenName")
    private String givenName;
    @SerializedName("surname")
    private String surname;

    public Names() {
    }

    /**
     * Parcels are read by position, so the given name must be read before the surname to match
     * writeToParcel. Swapping either order silently swaps the two names.
     */
    protected Names(Parcel in) {
        givenName = in.readString();
        surname = in.readString();
    }

    public static final Creator<Names> CREATOR = new Creator<Names>() {
        @Override
        public Names createFromParcel(Parcel in) {
            return new Names(in);
        }

        @Override
        public Names[] newArray(int size) {
            return new Names[size];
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null names are allowed: writeString records null and readString returns it.
        dest.writeString(givenName);
        dest.writeString(surname);
    }
}
