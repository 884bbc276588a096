/*
 * Wraps the list of cancelled reservations found under the JSON key cancelledStay and parcels it
 * as one list of AllReservationStay objects.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CancelledStays extends BaseModel implements Parcelable {

    @SerializedName("cancelledStay")
    private List<AllReservationStay> cancelledStay = new ArrayList<AllReservationStay>();

    public CancelledStays(Parcel in) {
        // Each element is rebuilt through AllReservationStay's CREATOR, found through the class
        // loader given here. Element order is kept.
        in.readList(cancelledStay, AllReservationStay.class.getClassLoader());
    }

    public static final Creator<CancelledStays> CREATOR = new Creator<CancelledStays>() {
        @Override
        public CancelledStays createFromParcel(Parcel in) {
            return new CancelledStays(in);
        }

        @Override
        public CancelledStays[] newArray(int size) {
            return new CancelledStays[size];
        }
    };

    /**
     * @return The cancelledStay
     */
    public List<AllReservationStay> getCancelledStay() {
        return cancelledStay;
    }

    /**
     * @param cancelledStay The cancelledStay
     */
    public void setCancelledStay(List<AllReservationStay> cancelledStay) {
        // Replaces the list outright. writeToParcel writes whatever list is set at that moment.
        this.cancelledStay = cancelledStay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each AllReservationStay with its class name, which readList in the
        // constructor needs to rebuild it.
        dest.writeList(cancelledStay);
    }

}
