/*
 * Continent row reporting type 8; its implicit constructor leaves the hotel list empty.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

public class ViewOnMapItem extends AutoSuggestionContinentItem {

    @Override
    public int getItemType() {
        return 8;
    }
}
