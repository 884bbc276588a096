/*
 * Wraps the list of rate plans under the JSON key ratePlan so Gson can map the nested object, and
 * parcels it as a typed list of RatePlan.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RatePlans extends BaseModel implements Parcelable {

    @SerializedName("ratePlan")
    private List<RatePlan> ratePlan = new ArrayList<>();

    /**
     * createTypedArrayList rebuilds each element through RatePlan.CREATOR. If writeTypedList wrote
     * a null list, it returns null, which replaces the empty list the field starts with.
     */
    protected RatePlans(Parcel in) {
        ratePlan = in.createTypedArrayList(RatePlan.CREATOR);
    }

    public static final Creator<RatePlans> CREATOR = new Creator<RatePlans>() {
        @Override
        public RatePlans createFromParcel(Parcel in) {
            return new RatePlans(in);
        }

        @Override
        public RatePlans[] newArray(int size) {
            return new RatePlans[size];
        }
    };

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes this object.
     */
    public List<RatePlan> getRatePlan() {
        return ratePlan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ratePlan);
    }
}
