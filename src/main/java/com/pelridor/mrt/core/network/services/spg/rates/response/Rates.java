/*
 * Holds a list of Rate entries and one AwardInfo as parsed by Gson, and parcels them as a typed
 * list followed by a nested Parcelable.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Rates extends BaseModel implements Parcelable {

    @SerializedName("rate")
    private List<Rate> rate = new ArrayList<>();

    @SerializedName("awardInfo")
    private AwardInfo awardInfo;

    /**
     * Reads the list first and the AwardInfo second, matching writeToParcel. readParcelable takes
     * AwardInfo's class loader so the class name stored by writeParcelable can be resolved. A null
     * AwardInfo comes back as null.
     */
    private Rates(Parcel in) {
        rate = in.createTypedArrayList(Rate.CREATOR);
        awardInfo = in.readParcelable(AwardInfo.class.getClassLoader());
    }

    public static final Creator<Rates> CREATOR = new Creator<Rates>() {
        @Override
        public Rates createFromParcel(Parcel in) {
            return new Rates(in);
        }

        @Override
        public Rates[] newArray(int size) {
            return new Rates[size];
        }
    };

    public List<Rate> getRate() {
        return rate;
    }

    public AwardInfo getAwardInfo() {
        return awardInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rate);
        // Written after the list so that the constructor reads it second.
        dest.writeParcelable(awardInfo, flags);
    }
}
