/*
 * Describes one fee as a cost type plus a list of rate amounts, mapped from JSON and parcelable
 * for transfer between Android components. The Parcel constructor reads the cost type and then the
 * list, the same order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.trips.response.total_pricing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

public class Fee extends BaseModel implements Parcelable {
    @SerializedName("costType")
    private Type costType;

    /**
     * Initialized empty so readList in the Parcel constructor has a list to add into.
     * setRateAmountsList can replace it, and a later writeToParcel writes whichever list is then
     * set.
     */
    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmountsList = new ArrayList<>();

    public Fee() {
    }

    public Type getCostType() {
        return costType;
    }

    public List<RateAmount> getRateAmountsList() {
        return rateAmountsList;
    }

    public void setCostType(Type costType) {
        this.costType = costType;
    }

    public void setRateAmountsList(List<RateAmount> rateAmountsList) {
        this.rateAmountsList = rateAmountsList;
    }

    protected Fee(Parcel in) {
        costType = in.readParcelable(Type.class.getClassLoader());
        in.readList(rateAmountsList, RateAmount.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // costType is written through its own Parcelable support with the same flags passed on; a
        // null costType is written as null and read back as null.
        dest.writeParcelable(costType, flags);
        dest.writeList(rateAmountsList);
    }

    public static final Creator<Fee> CREATOR = new Creator<Fee>() {
        @Override
        public Fee createFromParcel(Parcel in) {
            return new Fee(in);
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
        }
    };

}
