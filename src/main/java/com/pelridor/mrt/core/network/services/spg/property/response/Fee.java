/*
 * Models one fee entry: amount, percent, type, code, charge unit and a list of FeeDescription
 * texts, all read from the named JSON keys. Amount and percent are boxed, so a missing value stays
 * null through parceling via writeValue and readValue. The description list travels through
 * writeList and readList, which tag each element with its class, unlike the typed-list calls used
 * by Attributes, Messages, Overview and Overviews.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Fee extends BaseModel implements Parcelable {

    /**
     * Known values for getCode(); matching must be exact, including spaces and case.
     */
    public static final String CODE_DEFAULT_CHARGE = "DFLT CHARGE";
    public static final String CODE_DEFAULT_SERVICE_CHARGE = "DFLT Service Charge";

    @SerializedName("amount")
    private Double amount;
    @SerializedName("percent")
    private Integer percent;
    @SerializedName("type")
    private String type;
    @SerializedName("code")
    private String code;
    @SerializedName("chargeUnit")
    private String chargeUnit;
    @SerializedName("feeDescription")
    private List<FeeDescription> feeDescription = new ArrayList<>();

    protected Fee(Parcel in) {
        amount = (Double) in.readValue(Double.class.getClassLoader());
        // The read order mirrors writeToParcel: amount, percent, the three strings, then the list.
        percent = (Integer) in.readValue(Integer.class.getClassLoader());
        type = in.readString();
        code = in.readString();
        chargeUnit = in.readString();
        // readList appends into the empty list created by the field initializer, which runs before
        // this constructor body, so the list ends up with exactly the written elements; a list
        // written as null is read back as empty.
        in.readList(feeDescription, FeeDescription.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(amount);
        dest.writeValue(percent);
        dest.writeString(type);
        dest.writeString(code);
        dest.writeString(chargeUnit);
        dest.writeList(feeDescription);
    }

    @Override
    public int describeContents() {
        return 0;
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

    /**
     * 
     * @return
     *     The amount
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * 
     * @return
     *     The percent
     */
    public Integer getPercent() {
        return percent;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * 
     * @return
     *     The chargeUnit
     */
    public String getChargeUnit() {
        return chargeUnit;
    }

    /**
     *
     * @return
     * The fee description
     */
    public List<FeeDescription> getFeeDescription() {
        return feeDescription;
    }

}
