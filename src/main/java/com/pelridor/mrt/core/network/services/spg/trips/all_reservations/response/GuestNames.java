/*
 * Wraps the list of guest names found under the JSON key guestName and parcels it as a single list
 * of GuestName objects.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GuestNames extends BaseModel implements Parcelable {

    @SerializedName("guestName")
    private List<GuestName> guestName = new ArrayList<GuestName>();

    protected GuestNames(Parcel in) {
        // Each element is rebuilt through the class loader given here, in the order writeList
        // stored them.
        in.readList(guestName, GuestName.class.getClassLoader());
    }

    public static final Creator<GuestNames> CREATOR = new Creator<GuestNames>() {
        @Override
        public GuestNames createFromParcel(Parcel in) {
            return new GuestNames(in);
        }

        @Override
        public GuestNames[] newArray(int size) {
            return new GuestNames[size];
        }
    };

    /**
     * @return The guestName
     */
    public List<GuestName> getGuestName() {
        return guestName;
    }

    /**
     * @param guestName The guestName
     */
    public void setGuestName(List<GuestName> guestName) {
        // Replaces the list outright. writeToParcel writes whatever list is set at that moment.
        this.guestName = guestName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with its type, which the constructor's readList needs to
        // rebuild it.
        dest.writeList(guestName);
    }

}
