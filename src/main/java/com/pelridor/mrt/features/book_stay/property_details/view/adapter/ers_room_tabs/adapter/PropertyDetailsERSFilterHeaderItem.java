/*
 * Carries the label and result count shown in a filter-results header card, and parcels the two
 * values as a string followed by an int.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;

public class PropertyDetailsERSFilterHeaderItem extends PropertyDetailsBaseItem {

    public String mERSFilterResultsType;
    public int mNumberOfResults;

    /**
     * Uses the base class's no-argument constructor, so no view type or tracking flag is passed on
     * from here.
     */
    public PropertyDetailsERSFilterHeaderItem(String ERSFilterResultsString, int numberOfResults) {
        mERSFilterResultsType = ERSFilterResultsString;
        mNumberOfResults = numberOfResults;
    }

    /**
     * Reads the string before the int, mirroring writeToParcel. The inherited points fields are
     * neither written nor read.
     */
    public PropertyDetailsERSFilterHeaderItem(Parcel in) {
        mERSFilterResultsType = in.readString();
        mNumberOfResults = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mERSFilterResultsType);
        dest.writeInt(mNumberOfResults);
    }

    @Override
    public int getPropertyDetailsItemType() {
        // The base-class constant that marks this as the filter header card type.
        return PROPERTY_DETAILS_ERS_FILTER_HEADER_CARD;
    }

    public static final Parcelable.Creator<PropertyDetailsERSFilterHeaderItem> CREATOR = new Parcelable.Creator<PropertyDetailsERSFilterHeaderItem>() {
        @Override
        public PropertyDetailsERSFilterHeaderItem createFromParcel(Parcel in) {
            return new PropertyDetailsERSFilterHeaderItem(in);
        }

        @Override
        public PropertyDetailsERSFilterHeaderItem[] newArray(int size) {
            return new PropertyDetailsERSFilterHeaderItem[size];
        }
    };
}
