/*
 * Callback through which the suggestions list reports which suggestion item the user tapped.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view;

import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionItem;

public interface AutoSuggestionItemClickListener {
    void onAutoSuggestionItemClick(AutoSuggestionItem autoSuggestionItem);
}
