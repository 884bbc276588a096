/*
 * A sticky header row in the search results list that holds only its text and reports the header
 * card layout as its view type.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import com.draneria.spg.R;

public class SearchResultsHeaderItem extends SearchResultsBaseItem implements com.brandongogetap.stickyheaders.exposed.StickyHeader {

    private final String header;

    /**
     * The inherited id stays null, so under the base equals two header items are equal whatever
     * their text.
     */
    public SearchResultsHeaderItem(String header) {
        this.header = header;
    }

    @Override
    public int getSearchResultsRateItemViewType() {
        return SEARCH_RESULTS_LIST_ITEM_TYPE_HEADER_CARD;
    }

    public String getHeader() {
        return this.header;
    }
}
