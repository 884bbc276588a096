/*
 * Wraps a single email address for Gson under the key "address" and for Android Parcels, where it
 * is the only value written and read.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An email address.
 */
public class Email extends BaseModel implements Parcelable {

    @SerializedName("address")
    private String address;

    public Email() {
    }

    /**
     * Lets callers build an address to send without going through the setter; the no-argument
     * constructor leaves it null.
     */
    public Email(String address) {
        this.address = address;
    }

    protected Email(Parcel in) {
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field, so the Parcel constructor reads back exactly this one string.
        dest.writeString(address);
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
