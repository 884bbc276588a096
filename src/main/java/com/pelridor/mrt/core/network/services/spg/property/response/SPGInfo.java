/*
 * Carries a single category string under the JSON key category and parcels it as one string. A
 * null category survives the round trip.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class SPGInfo extends BaseModel implements Parcelable {
    @SerializedName("category")
    private String category;

    public String getCategory() {
        return category;
    }

    /**
     * Reads back the single string that writeToParcel wrote; there is nothing else in the parcel
     * for this type.
     */
    protected SPGInfo(Parcel in) {
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SPGInfo> CREATOR = new Parcelable.Creator<SPGInfo>() {
        @Override
        public SPGInfo createFromParcel(Parcel in) {
            return new SPGInfo(in);
        }

        @Override
        public SPGInfo[] newArray(int size) {
            return new SPGInfo[size];
        }
    };
}
