/*
 * Describes one tax as a cost type and its rate amounts, with the same fields, JSON names and
 * parcel layout as Fee. It has no public constructor and no setters; the code here creates
 * instances only through CREATOR, and callers read them through the getters.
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

public class Tax extends BaseModel implements Parcelable {

    @SerializedName("costType")
    private Type costType;

    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmountsList = new ArrayList<>();

    /**
     * The order must stay costType, then rate amounts, to match writeToParcel. The list is filled
     * in place into its initialized empty field.
     */
    protected Tax(Parcel in) {
        costType = in.readParcelable(Type.class.getClassLoader());
        in.readList(rateAmountsList, RateAmount.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(costType, flags);
        dest.writeList(rateAmountsList);
    }

    public static final Creator<Tax> CREATOR = new Creator<Tax>() {
        @Override
        public Tax createFromParcel(Parcel in) {
            return new Tax(in);
        }

        @Override
        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };

    public Type getCostType() {
        return costType;
    }

    public List<RateAmount> getRateAmountsList() {
        return rateAmountsList;
    }
}
