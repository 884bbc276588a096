/*
 * Holds a guest's arrival and departure times and special request text. Gson converts the two
 * times through StringReservationTimeAdapter, and the parcel carries them as serialized DateTime
 * objects.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.draneria.shared.model.adapter.StringReservationTimeAdapter;

import java.io.Serializable;

import org.joda.time.DateTime;

public class GuestRequests implements Parcelable, Serializable {

    private static final long serialVersionUID = 6842588570767731670L;
    @JsonAdapter(StringReservationTimeAdapter.class)
    private DateTime arrivalTime;
    @JsonAdapter(StringReservationTimeAdapter.class)
    private DateTime departureTime;
    private String specialRequest;

    GuestRequests() {
        // hide default constructor
    }

    /**
     * readSerializable returns Object, hence the casts. The read order must mirror writeToParcel.
     */
    private GuestRequests(Parcel in) {
        arrivalTime = (DateTime) in.readSerializable();
        departureTime = (DateTime) in.readSerializable();
        specialRequest = in.readString();
    }


    public DateTime getArrivalTime() {
        return arrivalTime;
    }

    public DateTime getDepartureTime() {
        return departureTime;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Joda DateTime is Serializable, so each time goes through Java serialization inside the
        // parcel. A null time is written and read back as null.
        out.writeSerializable(arrivalTime);
        out.writeSerializable(departureTime);
        out.writeString(specialRequest);
    }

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
}
