/*
 * Carries the rate tabs of the property details list as a nested list, with one inner list of base
 * items per tab, and makes them Parcelable. writeToParcel writes the list, then the points
 * balance, then the redemption flag, and the Parcel constructor reads them back in that same
 * order. The two methods must change together, or values will be read into the wrong fields.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;

import java.util.ArrayList;
import java.util.List;

public class PropertyDetailsRateTabItem extends PropertyDetailsBaseItem {
    /**
     * The outer index selects the tab and the inner list holds that tab's items. The public
     * constructor stores the caller's list as is, so the caller and this item share one list.
     */
    public List<List<PropertyDetailsBaseItem>> mPropertyDetailsBaseItemList = new ArrayList<>();

    public PropertyDetailsRateTabItem(int startPosition, boolean isCardFooter, List<List<PropertyDetailsBaseItem>> baseItemList) {
        super(startPosition, isCardFooter);
        mPropertyDetailsBaseItemList = baseItemList;
    }

    /**
     * The start position and card footer flag are neither written nor read here. Only the three
     * values from writeToParcel are restored, and readList fills the empty list made by the field
     * initializer.
     */
    protected PropertyDetailsRateTabItem(Parcel in) {
        in.readList(mPropertyDetailsBaseItemList, PropertyDetailsBaseItem.class.getClassLoader());
        mPointsBalance = in.readInt();
        // A zero byte reads as false and any other byte as true, which matches the 0x01 or 0x00
        // written in writeToParcel.
        mIsRedemptionRate = in.readByte() != 0x00;
    }

    public static final Parcelable.Creator<PropertyDetailsRateTabItem> CREATOR = new Parcelable.Creator<PropertyDetailsRateTabItem>() {
        @Override
        public PropertyDetailsRateTabItem createFromParcel(Parcel in) {
            return new PropertyDetailsRateTabItem(in);
        }

        @Override
        public PropertyDetailsRateTabItem[] newArray(int size) {
            return new PropertyDetailsRateTabItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(mPropertyDetailsBaseItemList);
        parcel.writeInt(mPointsBalance);
        parcel.writeByte((byte) (mIsRedemptionRate ? 0x01 : 0x00));
    }

    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_RATES_TAB_AND_VIEW_PAGER_LAYOUT;
    }
}
