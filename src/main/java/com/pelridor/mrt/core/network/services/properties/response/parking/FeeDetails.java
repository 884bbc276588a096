/*
 * The fee description of a parking entry, as one string. Gson fills it from JSON, and it travels
 * between components as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.properties.response.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class FeeDetails extends BaseModel implements Parcelable {
    @SerializedName("description")
    private String description;

    /**
     * Reads the single string that writeToParcel writes. A null description written there comes
     * back as null.
     */
    protected FeeDetails(Parcel in) {
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeeDetails> CREATOR = new Creator<FeeDetails>() {
        @Override
        public FeeDetails createFromParcel(Parcel in) {
            return new FeeDetails(in);
        }

        @Override
        public FeeDetails[] newArray(int size) {
            return new FeeDetails[size];
        }
    };

    public String getDescription() {
        return description;
    }
}
