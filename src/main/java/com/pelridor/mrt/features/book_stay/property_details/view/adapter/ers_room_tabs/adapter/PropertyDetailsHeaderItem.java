/*
 * A text-only header item for the available-rates section of the property details list. It parcels
 * just its header string.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;

public class PropertyDetailsHeaderItem extends PropertyDetailsBaseItem {

    public String mHeader;

    public PropertyDetailsHeaderItem(String header) {
        // Passes view type 0 and disables tracking in the base class, so this header never
        // requests tracking through it.
        super(0, false);
        mHeader = header;
    }

    /**
     * Restores only the header string, using the base class's no-argument constructor.
     */
    protected PropertyDetailsHeaderItem(Parcel in) {
        mHeader = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHeader);
    }

    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_AVAILABLE_RATES_HEADER;
    }

    public static final Parcelable.Creator<PropertyDetailsHeaderItem> CREATOR = new Parcelable.Creator<PropertyDetailsHeaderItem>() {
        @Override
        public PropertyDetailsHeaderItem createFromParcel(Parcel in) {
            return new PropertyDetailsHeaderItem(in);
        }

        @Override
        public PropertyDetailsHeaderItem[] newArray(int size) {
            return new PropertyDetailsHeaderItem[size];
        }
    };
}
