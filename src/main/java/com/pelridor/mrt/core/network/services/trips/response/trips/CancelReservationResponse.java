/*
 * Holds the result of cancelling a reservation: a cancellation number and its cost as an Amount.
 * Gson fills the fields from the matching JSON keys, and the class is a Parcelable, so it can move
 * between Android components. The parcel constructor reads the superclass state first, then the
 * number, then the cost, which is the order writeToParcel writes them, so the two methods must
 * change together.
 */
package com.pelridor.mrt.core.network.services.trips.response.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Amount;

/**
 * Response for cancel reservation call
 */

public class CancelReservationResponse extends NetworkResponse implements Parcelable {
    public CancelReservationResponse() {
        super();
    }

    /**
     * The constructor is private, so rebuilding from a parcel goes only through CREATOR.
     */
    private CancelReservationResponse(Parcel in) {
        super(in);
        this.cancellationNumber = in.readString();
        // The class loader lets the nested Amount be recreated, and a cost written as null comes
        // back as null.
        this.cost = in.readParcelable(Amount.class.getClassLoader());
    }

    @SuppressWarnings("unused")
    public static final Creator<CancelReservationResponse> CREATOR = new Creator<CancelReservationResponse>() {
        @Override
        public CancelReservationResponse createFromParcel(Parcel in) {
            return new CancelReservationResponse(in);
        }

        @Override
        public CancelReservationResponse[] newArray(int size) {
            return new CancelReservationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // The superclass result is discarded, and 0 is returned whatever the parent reports.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cancellationNumber);
        dest.writeParcelable(this.cost, flags);
    }

    @SerializedName("cancellationNumber")
    private String cancellationNumber;

    @SerializedName("cost")
    private Amount cost;

    public String getCancellationNumber() {
        return cancellationNumber;
    }

    public void setCancellationNumber(String cancellationNumber) {
        this.cancellationNumber = cancellationNumber;
    }

    public Amount getCost() {
        return cost;
    }

    public void setCost(Amount cost) {
        this.cost = cost;
    }
}
