/*
 * Holds the night counts for one year of a rewards summary, parsed from the JSON keys in the
 * annotations. The year's non-stay nights are kept as a nested NonStayNights object. The parcel
 * constructor and writeToParcel handle the year, the four counts and the nested object in the same
 * fixed order. All counts are boxed, so a count missing from the JSON stays null.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class YearSummary extends BaseModel implements Parcelable {
    @SerializedName("year")
    private Integer mYear;
    @SerializedName("totalNights")
    private Integer mTotalNights;
    @SerializedName("stayNights")
    private Integer mStayNights;
    @SerializedName("paidNights")
    private Integer mPaidNights;
    @SerializedName("redemptionNights")
    private Integer mRedemptionNights;
    /**
     * Nested object that holds the total and the detail lines for nights not counted as stays.
     */
    @SerializedName("nonStayNights")
    private NonStayNights mNonStayNights;



    protected YearSummary(Parcel in) {
        // Reads six values in the same order writeToParcel writes them. Swapping any two counts
        // would silently exchange their values.
        mYear = (Integer) in.readValue(Integer.class.getClassLoader());
        mTotalNights = (Integer) in.readValue(Integer.class.getClassLoader());
        mStayNights = (Integer) in.readValue(Integer.class.getClassLoader());
        mPaidNights = (Integer) in.readValue(Integer.class.getClassLoader());
        mRedemptionNights = (Integer) in.readValue(Integer.class.getClassLoader());
        // Pairs with writeParcelable. A null nested object is written as null and comes back as
        // null.
        mNonStayNights = in.readParcelable(NonStayNights.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mYear);
        dest.writeValue(mTotalNights);
        dest.writeValue(mStayNights);
        dest.writeValue(mPaidNights);
        dest.writeValue(mRedemptionNights);
        // Passes the caller's flags down to the nested NonStayNights write.
        dest.writeParcelable(mNonStayNights, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<YearSummary> CREATOR = new Parcelable.Creator<YearSummary>() {
        @Override
        public YearSummary createFromParcel(Parcel in) {
            return new YearSummary(in);
        }

        @Override
        public YearSummary[] newArray(int size) {
            return new YearSummary[size];
        }
    };

    public Integer getYear() {
        return mYear;
    }

    public Integer getTotalNights() {
        return mTotalNights;
    }

    public Integer getStayNights() {
        return mStayNights;
    }

    public NonStayNights getNonStayNights() {
        return mNonStayNights;
    }

    public Integer getPaidNights() {
        return mPaidNights;
    }

    public Integer getRedemptionNights() {
        return mRedemptionNights;
    }
}
