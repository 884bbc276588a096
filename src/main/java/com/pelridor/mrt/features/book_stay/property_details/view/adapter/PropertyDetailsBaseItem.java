package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.os.Parcelable;

/**
 * Base class that represents an item to be displayed within the property detail screen
 * recycler view.
 */

public abstract class PropertyDetailsBaseItem implements Parcelable{

    // Enumeration of all the types properties we have in our property details screen
    // these are going to be used to populate our recycler view rows in the adapter
    public static final int PROPERTY_DETAILS_PROPERTY_DETAIL_CARD = 1;
    /**
     * These values tell the recycler view rows apart, so each must stay distinct. A new type takes
     * the next unused number.
     */
    public static final int PROPERTY_DETAILS_RATES_CARD = 2;
    public static final int PROPERTY_DETAILS_RATES_BY_RATE_TYPE_HEADER_CARD = 3;
    public static final int PROPERTY_DETAILS_RATES_BY_ROOM_TYPE_HEADER_CARD = 4;
    public static final int PROPERTY_DETAILS_RATES_EXPAND_COLLAPSE_MORE_RATES_CARD = 5;
    public static final int PROPERTY_DETAILS_RATES_TAB_AND_VIEW_PAGER_LAYOUT = 6;
    public static final int PROPERTY_DETAILS_AVAILABLE_RATES_HEADER = 7;
    public static final int PROPERTY_DETAILS_ERS_FILTER_HEADER_CARD = 8;

    // Some of the properties found within this header are defined as state. These variables are
    // used to store the corresponding states.
    public int mPointsBalance;
    /**
     * Public mutable state set by the two-argument constructor. Each subclass decides whether it
     * goes into its parcel.
     */
    public boolean mIsRedemptionRate;

    /**
     * Leaves the points balance at 0 and the redemption flag false, as when a subclass that keeps
     * them out of its parcel is rebuilt from one.
     */
    public PropertyDetailsBaseItem() {
    }

    public PropertyDetailsBaseItem(int pointsBalance, boolean isRedemptionRate) {
        mPointsBalance = pointsBalance;
        mIsRedemptionRate = isRedemptionRate;
    }

    /**
     * This method gets the corresponding property details enum value for this type
     * @return The corresponding integer value for the type of this instance of the class
     */
    public abstract int getPropertyDetailsItemType();
}
