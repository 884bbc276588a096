package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing the rate type header on the property details screen.
 */

public class PropertyDetailsRateByRateTypeHeaderItem extends PropertyDetailsBaseItem {

    // Fields for this object
    public String mHeader;
    public String mRateDescription;
    public int mPointsRate;
    public boolean mIsFirstItemInList;

    /**
     * Both pointsBalance and pointsRate are ints, so swapping them at a call site compiles
     * silently.
     */
    public PropertyDetailsRateByRateTypeHeaderItem(int pointsBalance, int pointsRate, boolean isRedemptionRate, String header, String rateDescription,
                                                   boolean isFirstItemInList) {
        super(pointsBalance, isRedemptionRate);
        mHeader = header;
        mRateDescription = rateDescription;
        mPointsRate = pointsRate;
        mIsFirstItemInList = isFirstItemInList;
    }

    /**
     * Gets the property details item type
     *
     * @return The integer value specifying the type of object the class represents
     */
    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_RATES_BY_RATE_TYPE_HEADER_CARD;
    }

    /**
     * Class constructor
     *
     * @param parcel The parcelable object
     */
    protected PropertyDetailsRateByRateTypeHeaderItem(Parcel parcel) {
        // Reads follow the write order: header, description, points rate, first-item flag. Points
        // balance and redemption flag are not in the parcel, so a rebuilt item has 0 and false.
        mHeader = parcel.readString();
        mRateDescription = parcel.readString();
        mPointsRate = parcel.readInt();
        mIsFirstItemInList = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Provides a basic implementation for parcel ability
     *
     * @param dest  The dest object
     * @param flags The flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHeader);
        dest.writeString(mRateDescription);
        dest.writeInt(mPointsRate);
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (mIsFirstItemInList ? 1 : 0));
    }

    /**
     * Provides a basic implementation for parcel ability
     */
    public static final Parcelable.Creator<PropertyDetailsRateByRateTypeHeaderItem> CREATOR = new Parcelable.Creator<PropertyDetailsRateByRateTypeHeaderItem>() {
        @Override
        public PropertyDetailsRateByRateTypeHeaderItem createFromParcel(Parcel source) {
            return new PropertyDetailsRateByRateTypeHeaderItem(source);
        }

        @Override
        public PropertyDetailsRateByRateTypeHeaderItem[] newArray(int size) {
            return new PropertyDetailsRateByRateTypeHeaderItem[size];
        }
    };
}
