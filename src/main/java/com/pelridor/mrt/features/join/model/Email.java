/*
 * Carries one join e-mail entry between Gson JSON and Android Parcels. writeToParcel writes the
 * address and then the primary flag, the Parcel constructor reads them in that same order, and
 * CREATOR rebuilds instances and arrays for the platform.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One e-mail address of the join payload, serialised as "address" and "primary".
 */
public class Email implements Parcelable {
    @SerializedName("address")
    private String mAddress;
    @SerializedName("primary")
    private boolean mPrimary;

    public Email(String address, boolean primary) {
        mAddress = address;
        mPrimary = primary;
    }

    protected Email(Parcel in) {
        mAddress = in.readString();
        // The flag arrives as the 1 or 0 byte written by writeToParcel, and any non-zero value
        // counts as true.
        mPrimary = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeByte((byte) (mPrimary ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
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
        return mAddress;
    }

    public boolean isPrimary() {
        return mPrimary;
    }
}
