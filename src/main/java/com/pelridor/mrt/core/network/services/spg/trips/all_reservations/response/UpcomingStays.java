/*
 * Holds the list of upcoming reservation stays that Gson reads from the "upcomingStay" key, and
 * carries it across Android components as a Parcelable. writeToParcel writes the whole list with
 * writeList. CREATOR calls the Parcel constructor, which reads the list back into the one the
 * field initializer already created and rebuilds each AllReservationStay with that class's loader.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Upcoming stays.
 */
public class UpcomingStays extends BaseModel implements Parcelable {

    @SerializedName("upcomingStay")
    private List<AllReservationStay> upcomingStay = new ArrayList<>();


    /**
     * Instantiates a new Upcoming stays.
     *
     * @param in the parcel to read from
     */
    public UpcomingStays(Parcel in) {
        in.readList(upcomingStay, AllReservationStay.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(upcomingStay);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<UpcomingStays> CREATOR = new Creator<UpcomingStays>() {
        @Override
        public UpcomingStays createFromParcel(Parcel in) {
            return new UpcomingStays(in);
        }

        @Override
        public UpcomingStays[] newArray(int size) {
            return new UpcomingStays[size];
        }
    };

    public List<AllReservationStay> getUpcomingStay() {
        return upcomingStay;
    }

    /**
     * Keeps the given list reference, so the caller and this object share one list.
     */
    public void setUpcomingStay(List<AllReservationStay> upcomingStay) {
        this.upcomingStay = upcomingStay;
    }

}
