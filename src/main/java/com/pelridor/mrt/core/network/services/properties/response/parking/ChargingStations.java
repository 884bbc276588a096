/*
 * The number of vehicle charging stations for a parking entry. Gson fills it from JSON, and it
 * travels as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.properties.response.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ChargingStations extends BaseModel implements Parcelable {
    /**
     * A primitive int, so a missing count reads as 0 and cannot be told apart from a real count of
     * zero.
     */
    @SerializedName("count")
    private int count;

    /**
     * Reads the single int that writeToParcel writes.
     */
    protected ChargingStations(Parcel in) {
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargingStations> CREATOR = new Creator<ChargingStations>() {
        @Override
        public ChargingStations createFromParcel(Parcel in) {
            return new ChargingStations(in);
        }

        @Override
        public ChargingStations[] newArray(int size) {
            return new ChargingStations[size];
        }
    };

    public int getCount() {
        return count;
    }
}
