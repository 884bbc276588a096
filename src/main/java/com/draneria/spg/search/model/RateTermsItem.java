/*
 * Pairs a description text with an optional rate terms type and passes the pair between components
 * as a Parcelable. The parcel holds the description string first, then the type's ordinal, with -1
 * standing for no type. Items compare equal and hash by description alone, so the type plays no
 * part in set or map lookups.
 */
package com.draneria.spg.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RateTermsItem implements Parcelable {

    /**
     * Required by the Parcelable contract; rebuilds each item through the parcel constructor.
     */
    public static final Creator<RateTermsItem> CREATOR = new Creator<RateTermsItem>() {
        @Override
        public RateTermsItem createFromParcel(Parcel incoming) {
            return new RateTermsItem(incoming);
        }

        @Override
        public RateTermsItem[] newArray(int size) {
            return new RateTermsItem[size];
        }
    };

    /**
     * item description text
     */
    String mDescription;

    /**
     * Rate terms item type
     */
    RateTermsType mRateTermsType;

    public RateTermsItem(String description, RateTermsType rateTermsType) {
        this.mDescription = description;
        this.mRateTermsType = rateTermsType;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side without the
     * other corrupts every item read back.
     */
    protected RateTermsItem(Parcel incoming) {
        mDescription = incoming.readString();
        int rateTermsTypeInt = incoming.readInt();
        mRateTermsType = rateTermsTypeInt == -1 ? null : RateTermsType.values()[rateTermsTypeInt];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDescription);
        // Writes the ordinal, not mValue, so reordering the enum constants changes how existing
        // parcels decode.
        dest.writeInt(mRateTermsType == null ? -1 : mRateTermsType.ordinal());
    }

    public String getDescription() {
        return mDescription;
    }

    public RateTermsType getRateTermsType() {
        return mRateTermsType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RateTermsItem && TextUtils
                .equals(mDescription, ((RateTermsItem) o).getDescription());
    }

    @Override
    public int hashCode() {
        return mDescription != null ? mDescription.hashCode() : 0;
    }

    public enum RateTermsType {

        CANCEL_DESCRIPTION(0),
        DEPOSIT_DESCRIPTION(1),
        ID_DESCRIPTION(2);

        int mValue;

        RateTermsType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
