/*
 * Holds the text of one section header in the select-property list and lets it travel through a
 * Parcel. Its item type 0 sets it apart from property rows, which report 1, and its header text
 * doubles as its sort value.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectPropertyHeaderItem extends SelectPropertyBaseItem {

    public String mHeaderText;


    public SelectPropertyHeaderItem(String headerText) {
        mHeaderText = headerText;
    }


    @Override
    public int getItemType() {
        return 0;
    }


    @Override
    public String getSortValue() {
        return mHeaderText;
    }


    public String getHeaderText() {
        return mHeaderText;
    }


    /* Parcelable */

    private SelectPropertyHeaderItem(Parcel source) {
        // Reads exactly the one string that writeToParcel writes, so both sides must change
        // together.
        mHeaderText = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHeaderText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SelectPropertyHeaderItem> CREATOR = new Parcelable.Creator<SelectPropertyHeaderItem>() {

        @Override
        public SelectPropertyHeaderItem createFromParcel(Parcel source) {
            return new SelectPropertyHeaderItem(source);
        }

        @Override
        public SelectPropertyHeaderItem[] newArray(int size) {
            return new SelectPropertyHeaderItem[size];
        }
    };
}
