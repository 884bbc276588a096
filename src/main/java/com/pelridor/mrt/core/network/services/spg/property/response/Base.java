/*
 * Carries a rate's currency code and three amounts (base rate including charges, before tax and
 * after tax), decoded from JSON and passable as a Parcelable. The amounts are boxed Doubles, so
 * any of them can be null when missing, and the parcel code keeps that null. writeToParcel and the
 * Parcel constructor must use the same order: currency code first, then the three amounts as
 * listed.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Base extends BaseModel implements Parcelable {

    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("baseRateIncludingCharges")
    private Double baseRateIncludingCharges;
    @SerializedName("amountBeforeTax")
    private Double amountBeforeTax;
    @SerializedName("amountAfterTax")
    private Double amountAfterTax;

    protected Base(Parcel in) {
        currencyCode = in.readString();
        // readValue is used instead of readDouble because writeValue tags each value with its
        // type, which lets a null Double survive the round trip.
        baseRateIncludingCharges = (Double)in.readValue(Double.class.getClassLoader());
        amountBeforeTax = (Double)in.readValue(Double.class.getClassLoader());
        amountAfterTax = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyCode);
        // writeValue is used rather than writeDouble so that null amounts can be written;
        // writeDouble would throw while unboxing null.
        dest.writeValue(baseRateIncludingCharges);
        dest.writeValue(amountBeforeTax);
        dest.writeValue(amountAfterTax);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Base> CREATOR = new Creator<Base>() {
        @Override
        public Base createFromParcel(Parcel in) {
            return new Base(in);
        }

        @Override
        public Base[] newArray(int size) {
            return new Base[size];
        }
    };

    /**
     *
     * @return
     * The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     *
     * @return
     * The baseRateIncludingCharges
     */
    public Double getBaseRateIncludingCharges() {
        return baseRateIncludingCharges;
    }

    /**
     *
     * @return
     * The amountBeforeTax
     */
    public Double getAmountBeforeTax() {
        return amountBeforeTax;
    }

    /**
     *
     * @return
     * The amountAfterTax
     */
    public Double getAmountAfterTax() {
        return amountAfterTax;
    }

}
