/*
 * Wraps the list of rate plans that Gson reads from the "ratePlan" key and passes it through an
 * Android Parcel. writeToParcel writes the list with writeList. The Parcel constructor, reached
 * through CREATOR, reads it back into the list the field initializer created, using RatePlan's
 * class loader to rebuild each element.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.rates.response.RatePlan;

import java.util.ArrayList;
import java.util.List;

public class RatePlans extends BaseModel implements Parcelable{

    @SuppressWarnings("unused")
    public static final String VALHALLA_REDEMPTION_CODE_PREFIX = "SPG";

    @SerializedName("ratePlan")
    private List<RatePlan> ratePlan = new ArrayList<>();

    protected RatePlans(Parcel in) {
        // The class loader lets readList locate RatePlan when it rebuilds each element that
        // writeList wrote.
        in.readList(ratePlan, RatePlan.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(ratePlan);
    }

    @SuppressWarnings("unused")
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

    public List<RatePlan> getRatePlan() {
        return ratePlan;
    }

    public void setRatePlan(List<RatePlan> ratePlan) {
        this.ratePlan = ratePlan;
    }
    
}
