/*
 * Carries one row of the nights detail list, which is one of three kinds: a summary group with
 * night counts already formatted as text, a group with a header, description and child rows, or a
 * bare description. The presenter fills it through one of the constructors or the setters, and the
 * adapter reads it back when binding rows. It can travel through a Parcel, where CREATOR rebuilds
 * it with the Parcel constructor, which reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NightsDetailGroupItem implements Parcelable {

    /**
     * Required by the Parcelable contract so the platform can rebuild single instances and typed
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<NightsDetailGroupItem> CREATOR = new Parcelable.Creator<NightsDetailGroupItem>() {
        public NightsDetailGroupItem createFromParcel(Parcel in) {
            return new NightsDetailGroupItem(in);
        }

        public NightsDetailGroupItem[] newArray(int size) {
            return new NightsDetailGroupItem[size];
        }
    };
    /**
     * Level value given to addChildrenGroup; the no-arg and description-only constructors leave it
     * at 0.
     */
    private int mRewardsLevelIndicator;
    private String mHeader;
    private String mDescription;
    private List<NightsDetailChildItem> mNightsDetailChildItemList;
    private String mRenewalLevel;
    private String mNextLevel;
    /**
     * These count fields hold text the presenter has already formatted for display, not raw
     * numbers, and stay null when the source value was missing.
     */
    private String mStayNights;
    private String mPaidNights;
    private String mRedemptionNights;
    private String mTotalNights;
    private String mYear;
    private String mNonStayNightsTotal;
    private String mPromotionSubTotal;
    private String mCreditCardSubTotal;
    private String mRewardsEventSubTotal;

    /**
     * Used for summary groups, which are filled field by field through the setters.
     */
    public NightsDetailGroupItem() {
    }

    /**
     * Used for groups that show a header, a description and child rows; the list is stored as
     * given, not copied.
     */
    public NightsDetailGroupItem(int rewardsLevelIndicator, String header, String description, List<NightsDetailChildItem> nightsDetailChildItems) {
        this.mRewardsLevelIndicator = rewardsLevelIndicator;
        this.mHeader = header;
        this.mDescription = description;
        this.mNightsDetailChildItemList = nightsDetailChildItems;
    }

    /**
     * Reads values in the same order writeToParcel writes them. Reordering one side without the
     * other shifts every later value into the wrong field. The child list comes last and needs the
     * child item's class loader to restore its elements.
     */
    protected NightsDetailGroupItem(Parcel in) {
        mRewardsLevelIndicator = in.readInt();
        mHeader = in.readString();
        mDescription = in.readString();
        mRenewalLevel = in.readString();
        mNextLevel = in.readString();
        mStayNights = in.readString();
        mPaidNights = in.readString();
        mRedemptionNights = in.readString();
        mTotalNights = in.readString();
        mYear = in.readString();
        mNonStayNightsTotal = in.readString();
        mPromotionSubTotal = in.readString();
        mCreditCardSubTotal = in.readString();
        mRewardsEventSubTotal = in.readString();
        mNightsDetailChildItemList = in.readArrayList(NightsDetailChildItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first, then thirteen strings, then the child list; the flags argument is
        // not used, and each child goes in through its Serializable form.
        dest.writeInt(mRewardsLevelIndicator);
        dest.writeString(mHeader);
        dest.writeString(mDescription);
        dest.writeString(mRenewalLevel);
        dest.writeString(mNextLevel);
        dest.writeString(mStayNights);
        dest.writeString(mPaidNights);
        dest.writeString(mRedemptionNights);
        dest.writeString(mTotalNights);
        dest.writeString(mYear);
        dest.writeString(mNonStayNightsTotal);
        dest.writeString(mPromotionSubTotal);
        dest.writeString(mCreditCardSubTotal);
        dest.writeString(mRewardsEventSubTotal);
        dest.writeList(mNightsDetailChildItemList);
    }

    /**
     * Used for a plain text group; every other field stays at its default.
     */
    public NightsDetailGroupItem(String description) {
        this.mDescription = description;
    }

    public int getRewardsLevelIndicator() {
        return mRewardsLevelIndicator;
    }

    public void setRewardsLevelIndicator(int rewardsLevelIndicator) {
        this.mRewardsLevelIndicator = rewardsLevelIndicator;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        this.mHeader = header;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Returns the stored list itself; the adapter counts and indexes children from it and treats
     * null as no children.
     */
    public List<NightsDetailChildItem> getNightsDetailChildItemList() {
        return mNightsDetailChildItemList;
    }

    public void setNightsDetailChildItemList(List<NightsDetailChildItem> nightsDetailChildItemList) {
        this.mNightsDetailChildItemList = nightsDetailChildItemList;
    }

    public String getRenewalLevel() {
        return mRenewalLevel;
    }

    public void setRenewalLevel(String renewalLevel) {
        this.mRenewalLevel = renewalLevel;
    }

    public String getNextLevel() {
        return mNextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.mNextLevel = nextLevel;
    }

    public String getStayNights() {
        return mStayNights;
    }

    public void setStayNights(String stayNights) {
        this.mStayNights = stayNights;
    }

    public String getPaidNights() {
        return mPaidNights;
    }

    public void setPaidNights(String paidNights) {
        this.mPaidNights = paidNights;
    }

    public String getRedemptionNights() {
        return mRedemptionNights;
    }

    public void setRedemptionNights(String redemptionNights) {
        this.mRedemptionNights = redemptionNights;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        this.mYear = year;
    }

    public String getTotalNights() {
        return mTotalNights;
    }

    public void setTotalNights(String totalNights) {
        this.mTotalNights = totalNights;
    }

    public String getNonStayNightsTotal() {
        return mNonStayNightsTotal;
    }

    public void setNonStayNightsTotal(String nonStayNightsTotal) {
        this.mNonStayNightsTotal = nonStayNightsTotal;
    }

    public String getPromotionSubTotal() {
        return mPromotionSubTotal;
    }

    public void setPromotionSubTotal(String promotionSubTotal) {
        this.mPromotionSubTotal = promotionSubTotal;
    }

    public String getCreditCardSubTotal() {
        return mCreditCardSubTotal;
    }

    public void setCreditCardSubTotal(String creditCardSubTotal) {
        this.mCreditCardSubTotal = creditCardSubTotal;
    }

    public String getRewardsEventSubTotal() {
        return mRewardsEventSubTotal;
    }

    public void setRewardsEventSubTotal(String rewardsEventSubTotal) {
        this.mRewardsEventSubTotal = rewardsEventSubTotal;
    }
}
