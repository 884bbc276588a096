/*
 * Wraps one auto-suggestion search result as a list row of item type 2, with a changeable flag
 * marking it as a recent search.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;

public class AutoSuggestionResultItem extends AutoSuggestionItem {

    private AutoSuggestionsResult result;
    /**
     * Stays false until setRecentSearch is called; isRecentSearch reads it.
     */
    private boolean selected;

    public AutoSuggestionResultItem(AutoSuggestionsResult result) {
        this.result = result;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public AutoSuggestionsResult getResult() {
        return result;
    }

    public boolean isRecentSearch() {
        return selected;
    }

    public void setRecentSearch(boolean selected) {
        this.selected = selected;
    }
}
