/*
 * Wraps a device Location and its display label as a current-location suggestion row of item type
 * 4; getAddress returns the label passed in, not a looked-up address.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

import android.location.Location;

public class AutoSuggestionCurrentLocationItem extends AutoSuggestionItem {

    private Location location;
    private String label;

    public AutoSuggestionCurrentLocationItem(Location location, String label) {
        this.location = location;
        this.label = label;
    }

    public Location getLocation() {
        return location;
    }

    public String getAddress() {
        return label;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
