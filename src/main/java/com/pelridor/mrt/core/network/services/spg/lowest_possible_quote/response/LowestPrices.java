/*
 * Wraps the list of rate plans for a property and picks the one with the smallest pre-tax amount.
 * The list is parceled as a typed list of LowestPrice and read back through that class's CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class LowestPrices extends BaseModel implements Parcelable {

    @SerializedName("lowestPrice")
    private List<LowestPrice> lowestPrice = new ArrayList<>();

    protected LowestPrices(Parcel in) {
        this.lowestPrice = in.createTypedArrayList(LowestPrice.CREATOR);
    }

    public LowestPrices(List<LowestPrice> lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public static final Creator<LowestPrices> CREATOR = new Creator<LowestPrices>() {
        @Override
        public LowestPrices createFromParcel(Parcel in) {
            return new LowestPrices(in);
        }

        @Override
        public LowestPrices[] newArray(int size) {
            return new LowestPrices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lowestPrice);
    }

    public List<LowestPrice> getLowestPriceList() {
        return lowestPrice;
    }

    /**
     * Scans the plans in order and keeps the first one. It replaces the kept plan whenever that
     * plan has no amount, or a later plan has a strictly smaller non-null amount. With amounts
     * 80.0, null, 95.0 it returns the 80.0 plan; with null, 120.0, 95.0 it returns the 95.0 plan.
     * Ties keep the earlier plan, and a null or empty list yields null.
     */
    public LowestPrice getLowestPrice() {
        LowestPrice cheapestRatePlanForProperty = null;
        if (getLowestPriceList() != null) {
            for (LowestPrice ratePlan : getLowestPriceList()) {
                if ((cheapestRatePlanForProperty == null
                        || cheapestRatePlanForProperty.getAmountBeforeTax() == null)
                        || (ratePlan != null
                        && ratePlan.getAmountBeforeTax() != null
                        && ratePlan.getAmountBeforeTax() < cheapestRatePlanForProperty.getAmountBeforeTax())) {

                    cheapestRatePlanForProperty = ratePlan;
                }
            }
        }
        return cheapestRatePlanForProperty;
    }
}
