/*
 * Base for suggestion list entries, each reporting an integer row type code.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

public abstract class AutoSuggestionItem {

    public abstract int getItemType();
}
