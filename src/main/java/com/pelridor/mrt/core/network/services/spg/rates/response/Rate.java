/*
 * Maps one rate's pricing type, rate mode, date range and its base, fee and total amounts, and
 * carries them across a Parcel. The parcel constructor reads the four strings and then three
 * nested Parcelables in exactly the order writeToParcel writes them, so any added or moved field
 * must change in both. Base and Fees come from the property response package, while Total lives
 * alongside this class.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.property.response.Base;
import com.pelridor.mrt.core.network.services.spg.property.response.Fees;

public class Rate extends BaseModel implements Parcelable {

    /**
     * A String, like rateMode, so compare it with equals rather than ==.
     */
    public static final String RATE_MODE_AVERAGE_RATE = "3";

    @SerializedName("roomPricingType")
    private String roomPricingType;

    @SerializedName("rateMode")
    private String rateMode;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("expireDate")
    private String expireDate;

    @SerializedName("base")
    private Base base;

    @SerializedName("fees")
    private Fees fees;

    @SerializedName("total")
    private Total total;

    protected Rate(Parcel in) {

        roomPricingType = in.readString();
        rateMode = in.readString();
        effectiveDate = in.readString();
        expireDate = in.readString();
        // Each class loader lets readParcelable find the nested type's CREATOR from the class name
        // stored with it.
        base = in.readParcelable(Base.class.getClassLoader());
        fees = in.readParcelable(Fees.class.getClassLoader());
        total = in.readParcelable(Total.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(roomPricingType);
        dest.writeString(rateMode);
        dest.writeString(effectiveDate);
        dest.writeString(expireDate);
        // writeParcelable stores a null marker for a null value, so missing base, fees or total
        // come back as null.
        dest.writeParcelable(base, flags);
        dest.writeParcelable(fees, flags);
        dest.writeParcelable(total, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Rate> CREATOR = new Parcelable.Creator<Rate>() {
        @Override
        public Rate createFromParcel(Parcel in) {
            return new Rate(in);
        }

        @Override
        public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };

    public String getRoomPricingType() {
        return roomPricingType;
    }

    /**
     * Returns the raw string, or null when the JSON has no rateMode.
     */
    public String getRateMode() {
        return rateMode;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public Base getBase() {
        return base;
    }

    public Fees getFees() {
        return fees;
    }

    /**
     * Returns null when the JSON has no total.
     */
    public Total getTotal() {
        return total;
    }
}
