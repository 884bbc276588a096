/*
 * Single-field wrapper that maps the JSON object's roomStays entry and passes it through a Parcel
 * as one nested Parcelable.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RatesV2Response extends BaseModel implements Parcelable {

    @SerializedName("roomStays")
    private RoomStays roomStays;

    protected RatesV2Response(Parcel in) {
        // writeParcelable stores the class name ahead of the data, and the RoomStays class loader
        // given here is used to find that class again. A null roomStays round-trips as null.
        roomStays = in.readParcelable(RoomStays.class.getClassLoader());
    }

    public static final Creator<RatesV2Response> CREATOR = new Creator<RatesV2Response>() {
        @Override
        public RatesV2Response createFromParcel(Parcel in) {
            return new RatesV2Response(in);
        }

        @Override
        public RatesV2Response[] newArray(int size) {
            return new RatesV2Response[size];
        }
    };

    public RoomStays getRoomStays() {
        return roomStays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so the constructor's single read lines up with it.
        dest.writeParcelable(this.roomStays, flags);
    }
}
