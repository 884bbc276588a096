/*
 * Carries a reservation guest's email and phone, both as unchecked text from JSON, and moves them
 * between components as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * How to reach the guest of a reservation.
 */
public class GuestContactInfo extends BaseModel implements Parcelable {

    @SerializedName("email")
    private String email;
    /**
     * Kept as a string, so spaces, a plus sign or leading zeros stay exactly as received.
     */
    @SerializedName("phone")
    private String phone;

    public GuestContactInfo() {
    }

    protected GuestContactInfo(Parcel in) {
        // Reads email and then phone, the same order writeToParcel keeps. Null values survive the
        // round trip.
        email = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(phone);
    }

    public static final Creator<GuestContactInfo> CREATOR = new Creator<GuestContactInfo>() {
        @Override
        public GuestContactInfo createFromParcel(Parcel in) {
            return new GuestContactInfo(in);
        }

        @Override
        public GuestContactInfo[] newArray(int size) {
            return new GuestContactInfo[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

}
