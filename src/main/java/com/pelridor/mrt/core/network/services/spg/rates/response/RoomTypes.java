/*
 * Wraps the JSON array roomType as a list of RoomType and parcels it as a typed list. The element
 * type is the RoomType from the property response package, not the RoomType declared next to this
 * class.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RoomTypes extends BaseModel implements Parcelable {

    @SerializedName("roomType")
    private List<com.pelridor.mrt.core.network.services.spg.property.response.RoomType> roomType = new ArrayList<>();

    /**
     * Uses the property package RoomType's CREATOR, so the elements must have been written by that
     * same class's writeToParcel. A null list written by writeTypedList reads back as null.
     */
    private RoomTypes(Parcel in) {
        roomType = in.createTypedArrayList(com.pelridor.mrt.core.network.services.spg.property.response.RoomType.CREATOR);
    }

    public static final Creator<RoomTypes> CREATOR = new Creator<RoomTypes>() {
        @Override
        public RoomTypes createFromParcel(Parcel in) {
            return new RoomTypes(in);
        }

        @Override
        public RoomTypes[] newArray(int size) {
            return new RoomTypes[size];
        }
    };

    /**
     * Fully qualified because the simple name RoomType in this package refers to the local class.
     */
    public List<com.pelridor.mrt.core.network.services.spg.property.response.RoomType> getRoomType() {
        return roomType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(roomType);
    }
}
