/*
 * Maps one night's date and points as strings and carries both across a Parcel in that order.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * SPG Rates PerNight Model
 */
public class PerNight extends BaseModel implements Parcelable {

    @SerializedName("date")
    private String date;

    @SerializedName("points")
    private String points;

    /**
     * Private, so instances come only from CREATOR or from Gson.
     */
    private PerNight(Parcel in) {
        // Reads date and then points, the same order writeToParcel writes them.
        date = in.readString();
        points = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PerNight> CREATOR = new Creator<PerNight>() {
        @Override
        public PerNight createFromParcel(Parcel in) {
            return new PerNight(in);
        }

        @Override
        public PerNight[] newArray(int size) {
            return new PerNight[size];
        }
    };

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }
}
