/*
 * Groups one stay's room types, rate plans, room rates and cancellation data under the JSON keys
 * in the annotations. The first three travel through a Parcel as nested Parcelables. The two
 * cancellation objects are turned into JSON strings with convertObjectToJson and rebuilt with
 * fromJson, both inherited from BaseModel. This way they cross the Parcel without any Parcelable
 * calls of their own.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RoomStay extends BaseModel implements Parcelable {

    @SerializedName("roomTypes")
    private RoomTypes roomTypes;

    @SerializedName("ratePlans")
    private RatePlans ratePlans;

    @SerializedName("roomRates")
    private RoomRates roomRates;

    @SerializedName("cancelPenalties")
    private CancelPenalties cancelPenalties;

    @SerializedName("cancelPoliciesByRoomTypes")
    private CancelPoliciesByRoomTypes cancelPoliciesByRoomTypes;


    /**
     * The constructor is private, so instances come only from Gson or CREATOR. It reads roomTypes,
     * ratePlans, roomRates and the cancellation data in the order writeToParcel writes them.
     */
    private RoomStay(Parcel in) {
        roomTypes = in.readParcelable(RoomTypes.class.getClassLoader());
        ratePlans = in.readParcelable(RatePlans.class.getClassLoader());
        roomRates = in.readParcelable(RoomRates.class.getClassLoader());
        // Reads back the string that writeToParcel made from cancelPenalties and asks fromJson for
        // a CancelPenalties. The two cancellation strings must stay in this order, after the three
        // Parcelables.
        cancelPenalties = fromJson(in.readString(), CancelPenalties.class);
        cancelPoliciesByRoomTypes = fromJson(in.readString(), CancelPoliciesByRoomTypes.class);
    }

    public static final Creator<RoomStay> CREATOR = new Creator<RoomStay>() {
        @Override
        public RoomStay createFromParcel(Parcel in) {
            return new RoomStay(in);
        }

        @Override
        public RoomStay[] newArray(int size) {
            return new RoomStay[size];
        }
    };

    public RoomTypes getRoomTypes() {
        return roomTypes;
    }

    public RatePlans getRatePlans() {
        return ratePlans;
    }

    public RoomRates getRoomRates() {
        return roomRates;
    }

    public CancelPenalties getCancelPenalties() {
        return cancelPenalties;
    }

    public CancelPoliciesByRoomTypes getCancelPoliciesByRoomTypes() {
        return cancelPoliciesByRoomTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three Parcelables first and the two JSON strings last, and the constructor
        // depends on this exact order.
        dest.writeParcelable(roomTypes, flags);
        dest.writeParcelable(ratePlans, flags);
        dest.writeParcelable(roomRates, flags);
        dest.writeString(convertObjectToJson(cancelPenalties));
        dest.writeString(convertObjectToJson(cancelPoliciesByRoomTypes));
    }
}
