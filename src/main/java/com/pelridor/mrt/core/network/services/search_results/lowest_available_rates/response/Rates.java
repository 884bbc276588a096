package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One rate offer: its category, status, start and end dates, length of stay, and rate amounts.
 * Amounts are looked up by their rate-mode code.
 */
public class Rates extends BaseModel implements Parcelable {

    public static final Parcelable.Creator<Rates> CREATOR = new Parcelable.Creator<Rates>() {
        @Override
        public Rates createFromParcel(Parcel source) {
            return new Rates(source);
        }

        @Override
        public Rates[] newArray(int size) {
            return new Rates[size];
        }
    };
    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmounts = new ArrayList<>();
    @SerializedName("rateCategory")
    private RateCategory rateCategory;
    @SerializedName("status")
    private Type status;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;

    @SerializedName("lengthOfStay")
    private String lengthOfStay;

    public Rates() {
    }

    protected Rates(Parcel in) {
        // The read order must match writeToParcel: rateCategory, status, the three strings, then
        // rateAmounts last. readList appends into the list created at declaration.
        this.rateCategory = in.readParcelable(RateCategory.class.getClassLoader());
        this.status = in.readParcelable(Type.class.getClassLoader());
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.lengthOfStay = in.readString();
        in.readList(this.rateAmounts, RateAmount.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rateCategory, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.lengthOfStay);
        dest.writeList(this.rateAmounts);
    }

    /**
     * Returns in instance of {@link RateCategory} that contains the rate category information
     * a Model object from this class.
     *
     * @return an instance of {@link RateCategory} of the Model object available in this class.
     */
    public RateCategory getRateCategory() {
        return rateCategory;
    }

    /**
     * Returns in instance of {@link Type} that contains the status of a Model object from this class.
     *
     * @return an instance of {@link Type} of the Model object available in this class.
     */
    public Type getStatus() {
        return status;
    }

    /**
     * Returns in instance of String that contains the start date of the rate for a Model object of this class.
     *
     * @return an instance of String value of the Model object available in this class.
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Returns in instance of String that contains the end date of the rate for a Model object of this class.
     *
     * @return an instance of String value of the Model object available in this class.
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Returns in instance of String that contains the length of stay of the rate for a Model object of this class.
     *
     * @return an instance of String value of the Model object available in this class.
     */
    public String getLengthOfStay() {
        return lengthOfStay;
    }

    /**
     * Returns in instance of {@link List} that contains the {@link RateAmount}
     *
     * @return an instance of list of {@link RateAmount} of the Model object available in this class.
     */
    public List<RateAmount> getRateAmounts() {
        return rateAmounts;
    }

    public void setRateCategory(RateCategory rateCategory) {
        this.rateCategory = rateCategory;
    }

    public void setStatus(Type status) {
        this.status = status;
    }

    public void setRateAmounts(List<RateAmount> rateAmounts) {
        this.rateAmounts = rateAmounts;
    }

    /**
     * Returns the first {@link RateAmount} with the first-night-lowest-stay rate mode that has points.
     *
     * @return an instance of {@link RateAmount}
     */
    public RateAmount getFirstNightPointsRateAmount() {
        // Returns the first amount in list order whose rate-mode code equals
        // "first-night-lowest-stay" (ignoring case) and which has points. Later matches are
        // ignored. Null entries and null rate modes are skipped. A null list or no match returns
        // null.
        if (getRateAmounts() != null) {
            for (RateAmount rateAmount : getRateAmounts()) {
                if (rateAmount != null && rateAmount.getRateMode() != null &&
                        StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "first-night-lowest-stay")
                        && rateAmount.getPoints() != null) {

                    return rateAmount;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first {@link RateAmount} with the lowest-average-nightly-rate rate mode.
     *
     * @return an instance of {@link RateAmount}
     */
    public RateAmount getLowestAverageNightlyRateAmount() {
        // Same first-match rule for "lowest-average-nightly-rate", but without checking the amount
        // itself. The returned object may have a null amount, so callers check getAmount() before
        // using it.
        if (getRateAmounts() != null) {
            for (RateAmount rateAmount : getRateAmounts()) {
                if (rateAmount != null && rateAmount.getRateMode() != null &&
                        StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "lowest-average-nightly-rate")) {

                    return rateAmount;
                }
            }
        }
        return null;
    }

    /**
     * @return Determines if the rate is Points or not
     */
    public boolean isPointsRate() {
        // Case-insensitive match against the three listed category values. equalsIgnoreCase
        // returns false for a null value, so a null category value counts as not a points rate.
        return StringUtils.equalsIgnoreCase(getRateCategory().getValue(), "MRW")
                || StringUtils.equalsIgnoreCase(getRateCategory().getValue(), "MW1")
                || StringUtils.equalsIgnoreCase(getRateCategory().getValue(), "P17");
    }

}
