/*
 * Network response for a cancel-booking call: it extends NetworkResponse with the body Gson reads
 * from "cancelBookingOutput", and moves both through an Android Parcel. writeToParcel lets the
 * superclass write its part first and then appends the nested CancelBookingOutput. The Parcel
 * constructor mirrors that order by calling super(in) before reading the nested object, so the
 * superclass and this class must keep their reads and writes in step.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * The type Spg cancel reservation response.
 */
public class SPGCancelReservationResponse extends NetworkResponse implements Parcelable {

    @SerializedName("cancelBookingOutput")
    private CancelBookingOutput cancelBookingOutput;

    /**
     * Instantiates a new Spg cancel reservation response.
     */
    public SPGCancelReservationResponse() {
    }

    /**
     * Instantiates a new Spg cancel reservation response.
     *
     * @param in the parcel to read from
     */
    protected SPGCancelReservationResponse(Parcel in) {
        super(in);
        // readParcelable returns null when writeParcelable was given null, so a missing
        // cancelBookingOutput stays null after the round trip.
        cancelBookingOutput = in.readParcelable(CancelBookingOutput.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        // Reports 0, meaning no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(cancelBookingOutput, flags);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<SPGCancelReservationResponse> CREATOR = new Creator<SPGCancelReservationResponse>() {
        @Override
        public SPGCancelReservationResponse createFromParcel(Parcel in) {
            return new SPGCancelReservationResponse(in);
        }

        @Override
        public SPGCancelReservationResponse[] newArray(int size) {
            return new SPGCancelReservationResponse[size];
        }
    };

    public CancelBookingOutput getCancelBookingOutput() {
        return cancelBookingOutput;
    }

    public void setCancelBookingOutput(CancelBookingOutput cancelBookingOutput) {
        this.cancelBookingOutput = cancelBookingOutput;
    }

}
