/*
 * Holds one room information entry as a code-bearing key item and a raw string value, bound from
 * JSON through its annotated fields and passable as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RoomInformationBlock extends BaseModel implements Parcelable {


    @SerializedName("key")
    private RoomInformationItem key;
    @SerializedName("value")
    private String value;

    public RoomInformationBlock(RoomInformationItem key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written as a nested Parcelable, so reading it back needs a class loader that
        // can load RoomInformationItem.
        dest.writeParcelable(this.key, flags);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the write order, key first and then value.
     */
    protected RoomInformationBlock(Parcel in) {
        this.key = in.readParcelable(RoomInformationItem.class.getClassLoader());
        this.value = in.readString();
    }

    public static final Parcelable.Creator<RoomInformationBlock> CREATOR = new Parcelable.Creator<RoomInformationBlock>() {
        @Override
        public RoomInformationBlock createFromParcel(Parcel source) {
            return new RoomInformationBlock(source);
        }

        @Override
        public RoomInformationBlock[] newArray(int size) {
            return new RoomInformationBlock[size];
        }
    };

    public RoomInformationItem getRoomInformationItem() {
        return key;
    }

    public String getRoomInformationCode() {
        // A missing key yields an empty string rather than null, so comparing it against a code
        // simply fails to match.
        return this.key == null ? "" : key.getCode();
    }

    public String getValue() {
        return value;
    }
}
