/*
 * One room measurement: a value and its unit, both kept as strings just as they arrive in JSON, so
 * no number parsing or unit conversion happens here. writeToParcel writes the value and then the
 * unit, and the constructor reads them back in that order. Null strings survive the round trip.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RoomDimension extends BaseModel implements Parcelable {
    @SerializedName("value")
    private String value;

    @SerializedName("unit")
    private String unit;

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    private RoomDimension(Parcel in) {
        value = in.readString();
        unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoomDimension> CREATOR = new Parcelable.Creator<RoomDimension>() {
        @Override
        public RoomDimension createFromParcel(Parcel in) {
            return new RoomDimension(in);
        }

        @Override
        public RoomDimension[] newArray(int size) {
            return new RoomDimension[size];
        }
    };
}
