/*
 * Carries the text of a section header in the suggestion list, reported as item type 1 so a header
 * row is used.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

public class AutoSuggestionHeaderItem extends AutoSuggestionItem {

    private String headerText;

    public AutoSuggestionHeaderItem(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getHeaderText() {
        return headerText;
    }
}
