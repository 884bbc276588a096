/*
 * Bundles the monthly balances, the activity entries and a flag for the SPG account message, and
 * carries all three as a Parcelable. The presenter reads them to build both lists. The no-argument
 * constructor leaves both lists null until the setters fill them, while the parcel constructor
 * always allocates them.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AccountActivityItem implements Parcelable {

    public static final Creator<AccountActivityItem> CREATOR = new Creator<AccountActivityItem>() {
        @Override
        public AccountActivityItem createFromParcel(Parcel source) {
            return new AccountActivityItem(source);
        }

        @Override
        public AccountActivityItem[] newArray(int size) {
            return new AccountActivityItem[size];
        }
    };

    private List<MonthlyBalances> monthlyBalances;
    private List<AccountActivityDetails> activityDetails;
    private boolean displaySPGAccountMessage;

    /**
     * The read order must match writeToParcel: balances, then details, then the flag as one byte,
     * where only 1 means true.
     */
    protected AccountActivityItem(Parcel in) {
        monthlyBalances = new ArrayList();
        activityDetails = new ArrayList();
        in.readList(monthlyBalances, MonthlyBalances.class.getClassLoader());
        in.readList(activityDetails, AccountActivityDetails.class.getClassLoader());
        displaySPGAccountMessage = in.readByte() == (byte) 1;
    }

    /**
     * Both lists stay null here, and the presenter treats null details the same as no activity.
     */
    public AccountActivityItem() {

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(monthlyBalances);
        dest.writeList(activityDetails);
        dest.writeByte((byte) (displaySPGAccountMessage ? 1 : 0));
    }

    public List<MonthlyBalances> getMonthlyBalances() {
        return monthlyBalances;
    }

    public List<AccountActivityDetails> getActivityDetails() {
        return activityDetails;
    }

    public boolean shouldDisplaySPGAccountMessage() {
        return displaySPGAccountMessage;
    }

    public void setMonthlyBalances(List<MonthlyBalances> monthlyBalances) {
        this.monthlyBalances = monthlyBalances;
    }

    public void setActivityDetails(List<AccountActivityDetails> activityDetails) {
        this.activityDetails = activityDetails;
    }

    public void setDisplaySPGAccountMessage(boolean displaySPGAccountMessage) {
        this.displaySPGAccountMessage = displaySPGAccountMessage;
    }
}
