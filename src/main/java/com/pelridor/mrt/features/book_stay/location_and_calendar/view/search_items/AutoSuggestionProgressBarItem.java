/*
 * Marks a loading row in the suggestion list, item type 5; the flag fixed at construction tells
 * whether its progress indicator should show.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

public class AutoSuggestionProgressBarItem extends AutoSuggestionItem {

    private boolean loading;

    public AutoSuggestionProgressBarItem(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemType() {
        return 5;
    }

    public boolean isProgressVisible() {
        return loading;
    }
}
