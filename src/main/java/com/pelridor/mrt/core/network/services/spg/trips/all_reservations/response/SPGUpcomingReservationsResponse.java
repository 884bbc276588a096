/*
 * Network response for the upcoming-stays request, pairing NetworkResponse data with the
 * UpcomingStaysResponse that Gson reads from "upcomingStaysResponse". As a Parcelable it is
 * rebuilt by CREATOR through the protected constructor. That constructor must consume the parcel
 * in the order writeToParcel produced it: the superclass part first, then the nested response. The
 * nested object in turn carries the status, errors and UpcomingStays list, so one parcel holds the
 * whole tree.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * The type Spg upcoming reservations response.
 */
public class SPGUpcomingReservationsResponse extends NetworkResponse implements Parcelable {

    @SerializedName("upcomingStaysResponse")
    private UpcomingStaysResponse upcomingStaysResponse;

    /**
     * Instantiates a new Spg upcoming reservations response.
     */
    public SPGUpcomingReservationsResponse() {
    }

    /**
     * Instantiates a new Spg upcoming reservations response.
     *
     * @param in the parcel to read from
     */
    protected SPGUpcomingReservationsResponse(Parcel in) {
        super(in);
        upcomingStaysResponse = in.readParcelable(UpcomingStaysResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before
        // reading upcomingStaysResponse; swapping these would misalign every read.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(upcomingStaysResponse, flags);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<SPGUpcomingReservationsResponse> CREATOR = new Creator<SPGUpcomingReservationsResponse>() {
        @Override
        public SPGUpcomingReservationsResponse createFromParcel(Parcel in) {
            return new SPGUpcomingReservationsResponse(in);
        }

        @Override
        public SPGUpcomingReservationsResponse[] newArray(int size) {
            return new SPGUpcomingReservationsResponse[size];
        }
    };

    public UpcomingStaysResponse getUpcomingStaysResponse() {
        return upcomingStaysResponse;
    }

    public void setUpcomingStaysResponse(UpcomingStaysResponse upcomingStaysResponse) {
        this.upcomingStaysResponse = upcomingStaysResponse;
    }
}
