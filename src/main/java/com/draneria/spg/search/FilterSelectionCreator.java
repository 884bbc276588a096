/*
 * Rebuilds FilterSelection objects from a Parcel through their Parcel constructor, and allocates
 * typed arrays of them for parceling.
 */
package com.draneria.spg.search;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterSelectionCreator implements Parcelable.Creator {
    @Override
    public FilterSelection createFromParcel(Parcel source) {
        return new FilterSelection(source);
    }

    @Override
    public FilterSelection[] newArray(int size) {
        return new FilterSelection[size];
    }
}
