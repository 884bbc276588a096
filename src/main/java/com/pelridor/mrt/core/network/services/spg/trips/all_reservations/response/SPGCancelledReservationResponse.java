/*
 * Network response for the cancelled-stays request: NetworkResponse data plus the
 * CancelledStaysResponse that Gson maps from "cancelledStaysResponse", made movable between
 * Android components as a Parcelable. CREATOR builds an instance from a parcel through the
 * protected constructor. That constructor reads the superclass state via super(in) and then the
 * nested object, the same order writeToParcel writes them in. The public no-argument constructor
 * leaves the nested object null until Gson or the setter fills it.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * The type Spg cancelled reservation response.
 */
public class SPGCancelledReservationResponse extends NetworkResponse implements Parcelable {

    @SerializedName("cancelledStaysResponse")
    private CancelledStaysResponse cancelledStaysResponse;

    /**
     * Instantiates a new Spg cancelled reservation response.
     */
    public SPGCancelledReservationResponse() {
    }

    /**
     * Instantiates a new Spg cancelled reservation response.
     *
     * @param in the parcel to read from
     */
    protected SPGCancelledReservationResponse(Parcel in) {
        super(in);
        // The class loader lets readParcelable find CancelledStaysResponse's CREATOR; a null
        // written by writeToParcel comes back as null.
        cancelledStaysResponse = in.readParcelable(CancelledStaysResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(cancelledStaysResponse, flags);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<SPGCancelledReservationResponse> CREATOR = new Creator<SPGCancelledReservationResponse>() {
        @Override
        public SPGCancelledReservationResponse createFromParcel(Parcel in) {
            return new SPGCancelledReservationResponse(in);
        }

        @Override
        public SPGCancelledReservationResponse[] newArray(int size) {
            return new SPGCancelledReservationResponse[size];
        }
    };

    public CancelledStaysResponse getCancelledStaysResponse() {
        return cancelledStaysResponse;
    }

    public void setCancelledStaysResponse(CancelledStaysResponse cancelledStaysResponse) {
        this.cancelledStaysResponse = cancelledStaysResponse;
    }

}
