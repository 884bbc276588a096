/*
 * Holds one month's points summary. Gson fills it from JSON by the serialized names, and it
 * travels as a Parcelable. It carries start and end dates, points earned and deducted, other and
 * miles earned, and the balance before and after the period. As a list row it reports item type 1.
 * The presenter shows these rows without filtering in the monthly balance list and marks the final
 * one through the last-item flag.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class MonthlyBalances extends BaseModel implements Parcelable, ActivityListItem {

    /**
     * Android finds this field by name when unparcelling, and each entry is built through the
     * parcel constructor below.
     */
    public static final Creator<MonthlyBalances> CREATOR = new Creator<MonthlyBalances>() {
        @Override
        public MonthlyBalances createFromParcel(Parcel source) {
            return new MonthlyBalances(source);
        }

        @Override
        public MonthlyBalances[] newArray(int size) {
            return new MonthlyBalances[size];
        }
    };
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    /**
     * The six amounts are boxed so that a value missing from the JSON stays null instead of
     * turning into 0.
     */
    @SerializedName("pointsEarned")
    private Integer pointsEarned;
    @SerializedName("pointsDeducted")
    private Integer pointsDeducted;
    @SerializedName("othersEarned")
    private Integer othersEarned;
    @SerializedName("milesEarned")
    private Integer milesEarned;
    @SerializedName("previousPointsBalance")
    private Integer previousPointsBalance;
    @SerializedName("endingPointsBalance")
    private Integer endingPointsBalance;
    /**
     * Set by the presenter on the final row of the monthly list. It is not part of the parcel, so
     * an unparcelled instance starts with false.
     */
    private boolean isLastItem;


    /**
     * Reads the two strings, then six Integer values (each may be null), in the order writeToParcel writes them.
     */
    protected MonthlyBalances(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        pointsEarned = (Integer) in.readValue(Integer.class.getClassLoader());
        pointsDeducted = (Integer) in.readValue(Integer.class.getClassLoader());
        othersEarned = (Integer) in.readValue(Integer.class.getClassLoader());
        milesEarned = (Integer) in.readValue(Integer.class.getClassLoader());
        previousPointsBalance = (Integer) in.readValue(Integer.class.getClassLoader());
        endingPointsBalance = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Nothing here holds file descriptors, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each Integer is written as a value, so a null is kept, and the order must stay in step with the parcel
     * constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeValue(pointsEarned);
        dest.writeValue(pointsDeducted);
        dest.writeValue(othersEarned);
        dest.writeValue(milesEarned);
        dest.writeValue(previousPointsBalance);
        dest.writeValue(endingPointsBalance);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getPointsEarned() {
        return pointsEarned;
    }

    public Integer getPointsDeducted() {
        return pointsDeducted;
    }

    public Integer getOthersEarned() {
        return othersEarned;
    }

    public Integer getMilesEarned() {
        return milesEarned;
    }

    public Integer getPreviousPointsBalance() {
        return previousPointsBalance;
    }

    public Integer getEndingPointsBalance() {
        return endingPointsBalance;
    }

    /**
     * Row type 1 marks a monthly balance row, as opposed to 2 for activity entries and 3 for the
     * message row.
     */
    public int getAccountActivityItemType() {
        return 1;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }
}
