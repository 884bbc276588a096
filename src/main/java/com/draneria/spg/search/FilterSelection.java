/*
 * Holds one named filter option's selected and enabled flags and carries them through a Parcel.
 * The two flags are packed into a two-element boolean array, which is written before the name.
 */
package com.draneria.spg.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracks the selection state and the enabled state of each element on the search filter.
 */

class FilterSelection implements Parcelable {
    private boolean selected;
    private boolean enabled;
    private String filterName;

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the Parcel constructor
     * below.
     */
    public static final Creator<FilterSelection> CREATOR = new FilterSelectionCreator();

    /**
     * Reads in the order writeToParcel writes: first the flag array (index 0 selected, index 1
     * enabled), then the name. Changing one side without the other misreads the data.
     */
    public FilterSelection(Parcel in) {
        boolean flags[] = new boolean[2];
        in.readBooleanArray(flags);

        this.setSelected(flags[0]);
        this.setEnabled(flags[1]);
        this.filterName = in.readString();
    }

    /**
     * A new option starts unselected and enabled.
     */
    public FilterSelection(String name) {
        this.filterName = name;
        this.selected = false;
        this.enabled = true;
    }

    public FilterSelection(String name, boolean enabled) {
        this(name);
        this.enabled = enabled;
    }

    public void setEnabled(boolean mEnabled) {
        this.enabled = mEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean mSelected) {
        this.selected = mSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getFilterName() {
        return filterName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{this.isSelected(), this.isEnabled()});
        dest.writeString(this.filterName);
    }
}
