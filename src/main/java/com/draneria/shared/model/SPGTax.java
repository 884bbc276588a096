package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One tax or fee of a rate: its amount and description, whether it is left out of the rate's
 * total, and whether the rate lists it as a tax or as a fee.
 */
public class SPGTax implements Parcelable, Serializable {

    private double amount;
    private String code;
    private String description;
    private String currencyCode;
    private boolean excluded;
    private boolean tax;
    private boolean fee;
    /** How the charge applies, a numeric code as text (20: per person per stay); "0" when not given. */
    private String chargeUnit = "0";
    private double percent;
    private double perPersonStayRate;

    /**
     * Reads "amount", "code", "description" and "currencyCode", and "excluded" as a boolean or
     * as "Y"; absent fields keep 0, null and false.
     */
    public SPGTax(JSONObject json) {
        amount = json.optDouble("amount", 0.0);
        code = json.isNull("code") ? null : json.optString("code", null);
        description = json.isNull("description") ? null : json.optString("description", null);
        currencyCode = json.isNull("currencyCode") ? null : json.optString("currencyCode", null);
        Object excludedValue = json.opt("excluded");
        excluded = Boolean.TRUE.equals(excludedValue) || "Y".equalsIgnoreCase(String.valueOf(excludedValue))
                || "true".equalsIgnoreCase(String.valueOf(excludedValue));
        chargeUnit = json.optString("chargeUnit", "0");
        percent = json.optDouble("percent", 0.0);
        perPersonStayRate = json.optDouble("perPersonStayRate", 0.0);
    }

    protected SPGTax(Parcel in) {
        amount = in.readDouble();
        code = in.readString();
        description = in.readString();
        currencyCode = in.readString();
        excluded = in.readInt() == 1;
        tax = in.readInt() == 1;
        fee = in.readInt() == 1;
        chargeUnit = in.readString();
        percent = in.readDouble();
        perPersonStayRate = in.readDouble();
    }

    public double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isTax() {
        return tax;
    }

    public void setTax(boolean tax) {
        this.tax = tax;
    }

    public boolean isFee() {
        return fee;
    }

    public void setFee(boolean fee) {
        this.fee = fee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(currencyCode);
        dest.writeInt(excluded ? 1 : 0);
        dest.writeInt(tax ? 1 : 0);
        dest.writeInt(fee ? 1 : 0);
        dest.writeString(chargeUnit);
        dest.writeDouble(percent);
        dest.writeDouble(perPersonStayRate);
    }

    public static final Parcelable.Creator<SPGTax> CREATOR = new Parcelable.Creator<SPGTax>() {
        @Override
        public SPGTax createFromParcel(Parcel in) {
            return new SPGTax(in);
        }

        @Override
        public SPGTax[] newArray(int size) {
            return new SPGTax[size];
        }
    };

    public String getChargeUnit() {
        return chargeUnit;
    }

    /** The charge as a percentage of the rate; 0 for a flat amount. */
    public double getPercent() {
        return percent;
    }

    /** For a per-person-per-stay charge, the amount a person pays; 0 when not given. */
    public double getPerPersonStayRate() {
        return perPersonStayRate;
    }
}
