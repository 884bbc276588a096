/*
 * Wraps the JSON array roomRate as a list of RoomRate and parcels it as a typed list, rebuilding
 * each element through RoomRate.CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RoomRates extends BaseModel implements Parcelable {

    @SerializedName("roomRate")
    private List<RoomRate> roomRate = new ArrayList<>();

    /**
     * createTypedArrayList returns null when a null list was written, replacing the empty list the
     * field starts with.
     */
    protected RoomRates(Parcel in) {
        roomRate = in.createTypedArrayList(RoomRate.CREATOR);
    }

    public static final Creator<RoomRates> CREATOR = new Creator<RoomRates>() {
        @Override
        public RoomRates createFromParcel(Parcel in) {
            return new RoomRates(in);
        }

        @Override
        public RoomRates[] newArray(int size) {
            return new RoomRates[size];
        }
    };

    /**
     * Returns the field itself, so changes a caller makes show up in this object.
     */
    public List<RoomRate> getRoomRate() {
        return roomRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(roomRate);
    }
}
