/*
 * Holds a location, its label and check-in and check-out dates as one suggestion row of item type
 * 6; the getters return these values unchanged, with getAddress giving the label and getStartDate
 * and getEndDate the two dates.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

import android.location.Location;

import java.util.Date;

public class DateRangeItem extends AutoSuggestionItem {

    private Location location;
    private String label;
    private Date checkInDate;
    private Date checkOutDate;

    public DateRangeItem(Location location, String label, Date checkInDate, Date checkOutDate) {
        this.location = location;
        this.label = label;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
    }

    public Location getLocation() {
        return location;
    }

    public String getAddress() {
        return label;
    }

    public Date getStartDate() {
        return checkInDate;
    }

    public Date getEndDate() {
        return checkOutDate;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
