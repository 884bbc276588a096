/*
 * Holds a price summary whose four amounts are kept as the strings Gson reads, unlike StayTotal,
 * which keeps its amounts as Double. No number parsing happens here. The Parcel form writes the
 * four strings in a fixed order, and the constructor reads them back in the same order.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Total extends BaseModel implements Parcelable {

    @SerializedName("amountAfterTax")
    private String amountAfterTax;

    @SerializedName("amountBeforeTax")
    private String amountBeforeTax;

    @SerializedName("amountTaxex")
    private String amountTaxes;

    @SerializedName("amountExcludedTaxes")
    private String amountExcludedTaxes;


    /**
     * The order must match writeToParcel: after-tax, before-tax, taxes, excluded taxes. Any swap
     * would exchange values without an error, because all four are strings.
     */
    protected Total(Parcel in) {
        amountAfterTax = in.readString();
        amountBeforeTax = in.readString();
        amountTaxes = in.readString();
        amountExcludedTaxes = in.readString();
    }

    public static final Creator<Total> CREATOR = new Creator<Total>() {
        @Override
        public Total createFromParcel(Parcel in) {
            return new Total(in);
        }

        @Override
        public Total[] newArray(int size) {
            return new Total[size];
        }
    };

    /**
     * Returns the raw string, so any conversion to a number is up to the caller. A value absent
     * from the JSON is null.
     */
    public String getAmountAfterTax() {
        return amountAfterTax;
    }

    public String getAmountBeforeTax() {
        return amountBeforeTax;
    }

    public String getAmountTaxes() {
        return amountTaxes;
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
        dest.writeString(amountAfterTax);
        dest.writeString(amountBeforeTax);
        dest.writeString(amountTaxes);
        dest.writeString(amountExcludedTaxes);
    }
}
