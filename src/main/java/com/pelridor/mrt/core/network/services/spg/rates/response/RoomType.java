/*
 * Holds a room ID and a room type code parsed from JSON, and parcels both strings in that order.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RoomType extends BaseModel implements Parcelable {

    @SerializedName("roomID")
    private String roomID;

    @SerializedName("roomTypeCode")
    private String roomTypeCode;


    /**
     * Reads roomID before roomTypeCode, the order writeToParcel writes them. Swapping one side
     * would swap the two values without any error, since both are strings.
     */
    protected RoomType(Parcel in) {
        roomID = in.readString();
        roomTypeCode = in.readString();
    }

    /**
     * Lets Android recreate RoomType objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<RoomType> CREATOR = new Creator<RoomType>() {
        @Override
        public RoomType createFromParcel(Parcel in) {
            return new RoomType(in);
        }

        @Override
        public RoomType[] newArray(int size) {
            return new RoomType[size];
        }
    };

    public String getRoomID() {
        return roomID;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomID);
        dest.writeString(roomTypeCode);
    }
}
