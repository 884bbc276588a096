package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;

/**
 * A room class of an SPG property (the fields of Country: code, name and description).
 */
public class RoomClass extends Country {

    public RoomClass() {
    }

    protected RoomClass(Parcel in) {
        super(in);
    }

    public static final Creator<RoomClass> CREATOR = new Creator<RoomClass>() {
        @Override
        public RoomClass createFromParcel(Parcel in) {
            return new RoomClass(in);
        }

        @Override
        public RoomClass[] newArray(int size) {
            return new RoomClass[size];
        }
    };

}
