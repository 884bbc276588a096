package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * The type Rate amount.
 */
public class RateAmount extends BaseModel implements Parcelable {

    /**
     * The constant CODE_AVERAGE_NIGHTLY_RATE_PER_UNIT.
     */
    public static final String CODE_AVERAGE_NIGHTLY_RATE_PER_UNIT = "average-nightly-rate-per-unit";
    /**
     * The constant CODE_LOWEST_AVERAGE_NIGHT_RATE.
     */
    public static final String CODE_LOWEST_AVERAGE_NIGHT_RATE = "lowest-average-nightly-rate";
    /**
     * The constant CODE_SUB_TOTAL_PER_QUANTITY.
     */
    public static final String CODE_SUB_TOTAL_PER_QUANTITY = "sub-total-per-quantity";
    /**
     * The constant CODE_TOTAL_TAXES_PER_QUANTITY.
     */
    public static final String CODE_TOTAL_TAXES_PER_QUANTITY = "total-taxes-per-quantity";
    /**
     * The constant CODE_DEFAULT_CHARGE.
     */
    public static final String CODE_DEFAULT_CHARGE = "default-charge";
    /**
     * The constant CODE_DEFAULT_SERVICE_CHARGE.
     */
    public static final String CODE_DEFAULT_SERVICE_CHARGE = "default-service-charge";
    /**
     * The constant CODE_GRAND_TOTAL.
     */
    public static final String CODE_GRAND_TOTAL = "grand-total";
    /**
     * The constant CODE_FIRST_NIGHT_PER_UNIT.
     */
    public static final String CODE_FIRST_NIGHT_PER_UNIT = "first-night-per-unit";
    /**
     * The constant CODE_FIRST_NIGHT_LOWEST_STAY.
     */
    public static final String CODE_FIRST_NIGHT_LOWEST_STAY = "first-night-lowest-stay";
    /**
     * The constant CODE_POINTS_PER_UNIT.
     */
    public static final String CODE_POINTS_PER_UNIT = "points-per-unit";
    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<RateAmount> CREATOR = new Parcelable.Creator<RateAmount>() {
        // Rebuilds the object through the Parcel constructor, so field order there must match
        // writeToParcel.
        @Override
        public RateAmount createFromParcel(Parcel in) {
            return new RateAmount(in);
        }

        @Override
        public RateAmount[] newArray(int size) {
            return new RateAmount[size];
        }
    };
    /**
     * The Rate mode.
     */
    @SerializedName("rateMode")
    private Type rateMode;
    /**
     * The Amount.
     */
    @SerializedName("amount")
    private Amount amount;
    /**
     * The Points.
     */
    @SerializedName("points")
    private Integer points;

    /**
     * Instantiates a new Rate amount.
     */
    public RateAmount() {

    }

    /**
     * Instantiates a new Rate amount.
     *
     * @param in the in
     */
    protected RateAmount(Parcel in) {
        // Reads in the exact order writeToParcel writes: rateMode, amount, points. Changing one
        // order without the other misreads every later field.
        rateMode = in.readParcelable(Type.class.getClassLoader());
        amount = in.readParcelable(Amount.class.getClassLoader());
        // readValue and writeValue keep points nullable, so an absent point count comes back as
        // null rather than 0.
        points = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay rateMode, amount, points to match the Parcel constructor.
        dest.writeParcelable(rateMode, flags);
        dest.writeParcelable(amount, flags);
        dest.writeValue(points);
    }

    /**
     * Gets rate mode.
     *
     * @return the rate mode
     */
    public Type getRateMode() {
        // Null when the response carried no rateMode or the object came from the no-arg
        // constructor.
        return rateMode;
    }

    /**
     * Gets amount.
     *
     * @return the amount
     */
    public Amount getAmount() {
        // Null when no amount was sent, for example for a points-only rate.
        return amount;
    }

    /**
     * Gets points.
     *
     * @return the points
     */
    public Integer getPoints() {
        // Boxed and may be null, so unboxing without a null check throws NullPointerException.
        return points;
    }

    /**
     * Sets rate mode.
     *
     * @param rateMode the rate mode
     */
    public void setRateMode(Type rateMode) {
        this.rateMode = rateMode;
    }

    /**
     * Sets amount.
     *
     * @param amount the amount
     */
    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     * Sets points.
     *
     * @param points the points
     */
    public void setPoints(Integer points) {
        this.points = points;
    }


}
