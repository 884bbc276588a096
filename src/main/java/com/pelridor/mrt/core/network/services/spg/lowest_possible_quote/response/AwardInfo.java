/*
 * Holds the average award-points figure for a quoted rate and carries it across Android Parcel
 * boundaries. The private Parcel constructor and writeToParcel move the single field in the same
 * way, so a parceled copy reads back unchanged.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class AwardInfo extends BaseModel implements Parcelable {

    @SerializedName("avgPoints")
    private Integer avgPoints;

    private AwardInfo(Parcel in) {
        // readValue pairs with writeValue below and keeps null distinct from zero, which a
        // primitive int read could not do.
        avgPoints = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<AwardInfo> CREATOR = new Creator<AwardInfo>() {
        @Override
        public AwardInfo createFromParcel(Parcel in) {
            return new AwardInfo(in);
        }

        @Override
        public AwardInfo[] newArray(int size) {
            return new AwardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avgPoints);
    }

    public Integer getAvgPoints() {
        return avgPoints;
    }
}
