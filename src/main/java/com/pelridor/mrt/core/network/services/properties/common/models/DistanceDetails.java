/*
 * Holds a distance reading as a nullable Float value, a Type unit and a text description, filled
 * from JSON through the Gson field names and passed between Android components as a Parcelable;
 * the parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.properties.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * Description:  Represents the distance details
 */

public class DistanceDetails extends BaseModel implements Parcelable {

    @SerializedName("value")
    private Float value;

    @SerializedName("unit")
    private Type unit;

    @SerializedName("description")
    private String description;

    /**
     * Reads value, unit and description in exactly the order writeToParcel writes them; reordering
     * either side would misread the parcel.
     */
    protected DistanceDetails(Parcel in) {
        value = (Float) in.readValue(Float.class.getClassLoader());
        unit = in.readParcelable(Type.class.getClassLoader());
        description = in.readString();
    }

    public static final Creator<DistanceDetails> CREATOR = new Creator<DistanceDetails>() {
        @Override
        public DistanceDetails createFromParcel(Parcel in) {
            return new DistanceDetails(in);
        }

        @Override
        public DistanceDetails[] newArray(int size) {
            return new DistanceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used rather than writeFloat so a null value survives the round trip.
        dest.writeValue(value);
        dest.writeParcelable(unit, flags);
        dest.writeString(description);
    }

    public Float getValue() {
        return value;
    }

    public Type getUnit() {
        return unit;
    }

    public String getDescription() {
        return description;
    }
}
