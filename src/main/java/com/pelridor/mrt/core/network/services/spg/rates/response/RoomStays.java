/*
 * Top of the room-stay tree: one BasicPropertyInfo for the property plus a list of RoomStay
 * entries, all parsed by Gson. The Parcel form writes the property info as a nested Parcelable and
 * then the list as a typed list. The Parcel constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RoomStays extends BaseModel implements Parcelable {

    @SerializedName("basicPropertyInfo")
    private BasicPropertyInfo basicPropertyInfo;

    @SerializedName("roomStay")
    private List<RoomStay> roomStay = new ArrayList<>();

    protected RoomStays(Parcel in) {
        basicPropertyInfo = in.readParcelable(BasicPropertyInfo.class.getClassLoader());
        // Each element is rebuilt by RoomStay.CREATOR, which reaches RoomStay's private Parcel
        // constructor. A null list written by writeTypedList comes back as null.
        roomStay = in.createTypedArrayList(RoomStay.CREATOR);
    }

    public static final Creator<RoomStays> CREATOR = new Creator<RoomStays>() {
        @Override
        public RoomStays createFromParcel(Parcel in) {
            return new RoomStays(in);
        }

        @Override
        public RoomStays[] newArray(int size) {
            return new RoomStays[size];
        }
    };

    public BasicPropertyInfo getBasicPropertyInfo() {
        return basicPropertyInfo;
    }

    public List<RoomStay> getRoomStay() {
        return roomStay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(basicPropertyInfo, flags);
        dest.writeTypedList(roomStay);
    }
}
