/*
 * Describes one room information key as a code with an optional description and lookup string,
 * bound from JSON and passable as a Parcelable. RoomInformation compares getCode() against the
 * room, lockVendor and keyIssuedTimestamp constants here, ignoring case, to decide which of its
 * fields a block fills.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RoomInformationItem extends BaseModel implements Parcelable {

    public static final String ROOM_INFORMATION_NONE = "none";
    public static final String ROOM_INFORMATION_TOWER = "tower";
    public static final String ROOM_INFORMATION_FLOOR = "floor";
    public static final String ROOM_INFORMATION_ROOM_NUMBER = "room";
    public static final String ROOM_INFORMATION_LOCK_VENDOR = "lockVendor";
    public static final String ROOM_INFORMATION_BLE = "ble";
    public static final String ROOM_INFORMATION_KEY_TIME_ISSUED = "keyIssuedTimestamp";


    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("lookup")
    private String lookup;

    /**
     * Sets only the code, so description and lookup stay null unless JSON binding fills them.
     */
    public RoomInformationItem(String code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is code, description, lookup, and the private Parcel constructor reads them
        // back in that same order.
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.lookup);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Code outside this class reaches this constructor only through CREATOR.
     */
    private RoomInformationItem(Parcel in) {
        this.code = in.readString();
        this.description = in.readString();
        this.lookup = in.readString();
    }

    public static final Creator<RoomInformationItem> CREATOR = new Creator<RoomInformationItem>() {
        @Override
        public RoomInformationItem createFromParcel(Parcel source) {
            return new RoomInformationItem(source);
        }

        @Override
        public RoomInformationItem[] newArray(int size) {
            return new RoomInformationItem[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getLookup() {
        return lookup;
    }
}
