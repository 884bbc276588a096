/*
 * Describes one priced room offer: plan code and category, a day-rate flag, effective and expiry
 * dates, a unit count, a room type code, a per-rate breakdown in Rates, a rate token and two
 * totals. Gson fills it from the JSON keys in the annotations. The Parcel form writes eleven
 * values in a fixed order that the Parcel constructor reads back, with the three nested objects as
 * Parcelables. ratePlanCode and roomTypeCode are plain strings, and nothing here links them to a
 * RatePlan or room type object.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RoomRate extends BaseModel implements Parcelable {

    @SerializedName("ratePlanCode")
    private String ratePlanCode;

    @SerializedName("ratePlanCategory")
    private String ratePlanCategory;

    @SerializedName("isDayRate")
    private boolean isDayRate;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("expireDate")
    private String expireDate;

    @SerializedName("numberOfUnits")
    private int numberOfUnits;

    @SerializedName("roomTypeCode")
    private String roomTypeCode;

    @SerializedName("rates")
    private Rates rates;

    @SerializedName("rateToken")
    private String rateToken;

    @SerializedName("total")
    private Total total;

    @SerializedName("stayTotal")
    private StayTotal stayTotal;


    /**
     * The read order mirrors writeToParcel field for field. A mismatch would shift mixed types
     * (string, byte, int, Parcelable) and corrupt the result or make the unparcel fail.
     */
    protected RoomRate(Parcel in) {
        ratePlanCode = in.readString();
        ratePlanCategory = in.readString();
        // The flag travels as a byte that writeToParcel writes as 1 or 0. Any non-zero byte reads
        // back as true.
        isDayRate = in.readByte() != 0;
        effectiveDate = in.readString();
        expireDate = in.readString();
        // numberOfUnits is a primitive int, so it cannot be null. A value missing from the JSON
        // leaves it at 0.
        numberOfUnits = in.readInt();
        roomTypeCode = in.readString();
        // Each nested object is read with its own class loader so the class name that
        // writeParcelable stored can be resolved. Null values come back as null.
        rates = in.readParcelable(Rates.class.getClassLoader());
        rateToken = in.readString();
        total = in.readParcelable(Total.class.getClassLoader());
        stayTotal = in.readParcelable(StayTotal.class.getClassLoader());
    }

    public static final Creator<RoomRate> CREATOR = new Creator<RoomRate>() {
        @Override
        public RoomRate createFromParcel(Parcel in) {
            return new RoomRate(in);
        }

        @Override
        public RoomRate[] newArray(int size) {
            return new RoomRate[size];
        }
    };

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public String getRatePlanCategory() {
        return ratePlanCategory;
    }

    public boolean isDayRate() {
        return isDayRate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getNumberOfUnits() {
        return numberOfUnits;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public Rates getRates() {
        return rates;
    }

    public String getRateToken() {
        return rateToken;
    }

    public Total getTotal() {
        return total;
    }

    public StayTotal getStayTotal() {
        return stayTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratePlanCode);
        dest.writeString(ratePlanCategory);
        // For example, isDayRate true is written as byte 1, which the constructor turns back into
        // true.
        dest.writeByte((byte) (isDayRate ? 1 : 0));
        dest.writeString(effectiveDate);
        dest.writeString(expireDate);
        dest.writeInt(numberOfUnits);
        dest.writeString(roomTypeCode);
        dest.writeParcelable(rates, flags);
        dest.writeString(rateToken);
        dest.writeParcelable(total, flags);
        dest.writeParcelable(stayTotal, flags);
    }
}
