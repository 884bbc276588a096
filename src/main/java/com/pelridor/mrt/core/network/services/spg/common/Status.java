package com.pelridor.mrt.core.network.services.spg.common;

import android.os.Parcel;

/**
 * The status of an SPG answer: its code, description and message (the fields of the trips status).
 */
public class Status extends com.pelridor.mrt.core.network.services.trips.response.item_stay.Status {

    public Status() {
    }

    protected Status(Parcel in) {
        super(in);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

}
