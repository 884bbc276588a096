/*
 * Carries one special-request string from the reservation JSON and lets it travel between Android
 * components as a Parcelable. Gson fills specialRequest from the "specialRequest" key.
 * writeToParcel writes that one string, and the Parcel constructor, reached through CREATOR, reads
 * it back, so a null value survives the round trip.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The type Guest requests.
 */
public class GuestRequests extends BaseModel implements Parcelable {

    @SerializedName("specialRequest")
    private String specialRequest;

    /**
     * Instantiates a new Guest requests.
     *
     * @param in the parcel to read from
     */
    protected GuestRequests(Parcel in) {
        // Reads the single string that writeToParcel wrote; any field added later must be written
        // and read in the same order.
        specialRequest = in.readString();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(specialRequest);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<GuestRequests> CREATOR = new Creator<GuestRequests>() {
        @Override
        public GuestRequests createFromParcel(Parcel in) {
            return new GuestRequests(in);
        }

        @Override
        public GuestRequests[] newArray(int size) {
            return new GuestRequests[size];
        }
    };

    public String getSpecialRequest() {
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }

}
