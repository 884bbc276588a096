/*
 * Represents the expand/collapse control card for a list of rates. It keeps a reference to a rate
 * item and a flag recording whether the rates are collapsed. Both values travel through a Parcel,
 * with the nested rate item parceled through its own writeToParcel.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;

public class PropertyDetailsRateExpandCollapseMoreRatesItem extends PropertyDetailsBaseItem {
    /**
     * Written with writeParcelable, so the whole nested rate item is serialized, including its
     * RateObject. It is read back through PropertyDetailsRateItem's CREATOR.
     */
    public PropertyDetailsRateItem mFirstRateItem;
    /**
     * Holds the collapsed state as given at construction. Nothing in this class toggles it.
     */
    public boolean mAreRatesCollapsed;

    public PropertyDetailsRateExpandCollapseMoreRatesItem(PropertyDetailsRateItem rateItem, boolean areRatesCollapsed) {
        // Passes view type 0 and disables tracking, just as the plain header item does.
        super(0, false);
        mFirstRateItem = rateItem;
        mAreRatesCollapsed = areRatesCollapsed;
    }

    protected PropertyDetailsRateExpandCollapseMoreRatesItem(Parcel in) {
        // PropertyDetailsRateItem's class loader is needed here so the parcel can resolve that
        // class's CREATOR.
        mFirstRateItem = in.readParcelable(PropertyDetailsRateItem.class.getClassLoader());
        mAreRatesCollapsed = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFirstRateItem, flags);
        dest.writeByte((byte) (mAreRatesCollapsed ? 0x01 : 0x00));
    }

    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_RATES_EXPAND_COLLAPSE_MORE_RATES_CARD;
    }

    public static final Parcelable.Creator<PropertyDetailsRateExpandCollapseMoreRatesItem> CREATOR = new Parcelable.Creator<PropertyDetailsRateExpandCollapseMoreRatesItem>() {
        @Override
        public PropertyDetailsRateExpandCollapseMoreRatesItem createFromParcel(Parcel in) {
            return new PropertyDetailsRateExpandCollapseMoreRatesItem(in);
        }

        @Override
        public PropertyDetailsRateExpandCollapseMoreRatesItem[] newArray(int size) {
            return new PropertyDetailsRateExpandCollapseMoreRatesItem[size];
        }
    };
}
