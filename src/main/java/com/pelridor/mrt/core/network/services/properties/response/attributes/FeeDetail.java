/*
 * Holds the details of one fee as five strings taken from JSON keys through Gson, and moves them
 * through Parcels. writeToParcel and the Parcel constructor handle the fields in the same order,
 * which is what lets an instance make the round trip unchanged.
 */
package com.pelridor.mrt.core.network.services.properties.response.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeeDetail implements Parcelable {

    @SerializedName("originCurrency")
    private String originCurrency;
    @SerializedName("originValue")
    private String originValue;
    /**
     * Stored as a raw string; no numeric conversion happens in this class.
     */
    @SerializedName("originValueDecimalPoint")
    private String originValueDecimalPoint;
    @SerializedName("frequency")
    private String frequency;
    @SerializedName("description")
    private String description;

    /**
     * Private, so outside code gets instances from a Parcel only through CREATOR. Strings are read
     * in the order writeToParcel wrote them, and null strings come back as null.
     */
    private FeeDetail(Parcel in) {
        this.originCurrency = in.readString();
        this.originValue = in.readString();
        this.originValueDecimalPoint = in.readString();
        this.frequency = in.readString();
        this.description = in.readString();
    }

    public String getOriginCurrency() {
        return originCurrency;
    }

    public String getOriginValue() {
        return originValue;
    }

    public String getOriginValueDecimalPoint() {
        return originValueDecimalPoint;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDescription() {
        return description;
    }

    public static final Parcelable.Creator<FeeDetail> CREATOR = new Parcelable.Creator<FeeDetail>() {
        @Override
        public FeeDetail createFromParcel(Parcel source) {
            return new FeeDetail(source);
        }

        @Override
        public FeeDetail[] newArray(int size) {
            return new FeeDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originCurrency);
        dest.writeString(this.originValue);
        dest.writeString(this.originValueDecimalPoint);
        dest.writeString(this.frequency);
        dest.writeString(this.description);
    }
}
