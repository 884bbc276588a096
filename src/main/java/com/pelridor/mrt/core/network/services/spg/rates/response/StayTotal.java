/*
 * Holds the stay's money figures: four nullable Double amounts, a Fees object from the property
 * response package, and a String for excluded taxes, all filled by Gson from the annotated keys.
 * In the Parcel, the Doubles go through writeValue and readValue, which tag each value with its
 * type. That way a missing amount stays null instead of becoming 0. fees follows as a nested
 * Parcelable, and the string comes last.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.property.response.Fees;

public class StayTotal extends BaseModel implements Parcelable {

    @SerializedName("baseRateIncludingCharges")
    private Double baseRateIncludingCharges;

    @SerializedName("amountBeforeTax")
    private Double amountBeforeTax;

    @SerializedName("amountAfterTax")
    private Double amountAfterTax;

    @SerializedName("amountTaxes")
    private Double amountTaxes;

    @SerializedName("fees")
    private Fees fees;

    @SerializedName("amountExcludedTaxes")
    private String amountExcludedTaxes;

    protected StayTotal(Parcel in) {
        // readValue returns an Object, which is cast here to Double, and the four reads must
        // follow writeToParcel's order. For example, a null amountBeforeTax is written as a null
        // tag and read back as null, while 120.5 comes back as 120.5.
        baseRateIncludingCharges = (Double) in.readValue(Double.class.getClassLoader());
        amountBeforeTax = (Double) in.readValue(Double.class.getClassLoader());
        amountAfterTax = (Double) in.readValue(Double.class.getClassLoader());
        amountTaxes = (Double) in.readValue(Double.class.getClassLoader());
        // Fees is read with its own class loader so the class name written by writeParcelable can
        // be found.
        fees = in.readParcelable(Fees.class.getClassLoader());
        amountExcludedTaxes = in.readString();
    }

    public static final Creator<StayTotal> CREATOR = new Creator<StayTotal>() {
        @Override
        public StayTotal createFromParcel(Parcel in) {
            return new StayTotal(in);
        }

        @Override
        public StayTotal[] newArray(int size) {
            return new StayTotal[size];
        }
    };

    public Double getBaseRateIncludingCharges() {
        return baseRateIncludingCharges;
    }

    public Double getAmountBeforeTax() {
        return amountBeforeTax;
    }

    public Double getAmountAfterTax() {
        return amountAfterTax;
    }

    public Double getAmountTaxes() {
        return amountTaxes;
    }

    public Fees getFees() {
        return fees;
    }

    public String getAmountExcludedTaxes() {
        return amountExcludedTaxes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because these fields are boxed Doubles that may be null, which a
        // plain double write cannot carry.
        dest.writeValue(baseRateIncludingCharges);
        dest.writeValue(amountBeforeTax);
        dest.writeValue(amountAfterTax);
        dest.writeValue(amountTaxes);
        dest.writeParcelable(fees, flags);
        dest.writeString(amountExcludedTaxes);
    }
}
