/*
 * Parcelable Gson model holding two strings, an estimated arrival time and an estimated departure
 * time, each with a getter and setter. It can be built directly, filled by Gson from the JSON
 * names on the fields, or rebuilt from a Parcel through CREATOR. A Parcel carries no field names,
 * so the Parcel constructor must read the two strings in the order writeToParcel writes them,
 * arrival then departure; swapping either side would swap the two values.
 */
package com.pelridor.mrt.core.network.services.common.models.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * Stores estimated times of arrival and departure
 */

public class Guest extends BaseModel implements Parcelable
{
    public static final Creator<Guest> CREATOR = new Creator<Guest>() {
        @Override
        public Guest createFromParcel(Parcel in) {
            return new Guest(in);
        }

        @Override
        public Guest[] newArray(int size) {
            return new Guest[size];
        }
    };

    @SerializedName("estimatedTimeOfArrival")
    private String estimatedTimeOfArrival;

    @SerializedName("estimatedTimeOfDeparture")
    private String estimatedTimeOfDeparture;

    public Guest(Parcel in) {
        estimatedTimeOfArrival = in.readString();
        estimatedTimeOfDeparture = in.readString();
    }

    @Override
    public int describeContents() {
         // No file descriptors are written, so the content flags are zero.
         return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(estimatedTimeOfArrival);
        dest.writeString(estimatedTimeOfDeparture);
    }

    public Guest(String estimatedTimeOfArrival, String estimatedTimeOfDeparture)
    {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
        this.estimatedTimeOfDeparture = estimatedTimeOfDeparture;
    }

    public String getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    /**
     * Setters change the times after construction, and writeToParcel sends whatever values are
     * current at that moment.
     */
    public void setEstimatedTimeOfArrival(String estimatedTimeOfArrival) {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
    }

    public String getEstimatedTimeOfDeparture() {
        return estimatedTimeOfDeparture;
    }

    public void setEstimatedTimeOfDeparture(String estimatedTimeOfDeparture) {
        this.estimatedTimeOfDeparture = estimatedTimeOfDeparture;
    }
}
