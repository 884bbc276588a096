/*
 * Wraps a list of RoomRate objects so the whole set can be parceled or serialized together. The
 * list travels as a typed list through RoomRate.CREATOR, and getRoomRate creates an empty list
 * when none exists, so callers never receive null and can add entries that persist.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomRates  implements Parcelable, Serializable {

    private static final long serialVersionUID = -4533656741997725796L;

    public static final Parcelable.Creator<RoomRates> CREATOR = new Parcelable.Creator<RoomRates>() {
        @Override
        public RoomRates createFromParcel(Parcel in) {
            return new RoomRates(in);
        }

        @Override
        public RoomRates[] newArray(int size) {
            return new RoomRates[size];
        }
    };

    private RoomRates(Parcel in) {
        // Reads the list with RoomRate.CREATOR, matching writeTypedList in writeToParcel.
        this.roomRate = in.createTypedArrayList(RoomRate.CREATOR);
    }

    RoomRates() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(roomRate);
    }

    private List<RoomRate> roomRate;

    public List<RoomRate> getRoomRate() {
        if (this.roomRate == null) {
            this.roomRate = new ArrayList<>();
        }

        return roomRate;
    }
}
