/*
 * Holds the state of a paged search-results list and drives the view contract from it. It keeps
 * the latest result list and decides when to ask the view for another page. adapterProgressVisible
 * marks a page request in flight: requestNextPage sets it when the view accepts a request, and
 * onPageLoaded or onSearchResultsLoaded clear it, so scrolling can't stack requests. saveState and
 * restoreState carry that flag and initialSearchOffset across recreation. Sort choices are only
 * written into the shared BookingObject.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.presenter;

import android.os.Bundle;

import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_results.list.SearchResultsContract;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.LowestAvailableRatesProgressViewItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsHeaderItem;

import java.util.List;

public class SearchResultsPresenter {
    private final SearchResultsContract.SearchResultsView searchResultsView;
    private BookingObject bookingObject;
    /**
     * Null until the first load or replace; loadNextPageIfNeeded does nothing while it is null.
     */
    private List<SearchResultsBaseItem> searchResults;
    /**
     * True from an accepted page request until a page or result list arrives; it blocks further
     * next-page requests.
     */
    private boolean adapterProgressVisible;
    /**
     * Added to every offset that loadNextPageIfNeeded requests; it is saved and restored with the
     * rest of the state.
     */
    private int initialSearchOffset = 0;
    private boolean awaitingFirstLoad = true;

    public SearchResultsPresenter(SearchResultsContract.SearchResultsView searchResultsView, BookingObject bookingObject) {
        this.searchResultsView = searchResultsView;
        this.bookingObject = bookingObject;
    }

    /**
     * Each non-null list replaces the stored one and is shown. A null list
     * shows the placeholder, while an empty list shows the no-results state.
     */
    public void onSearchResultsLoaded(List<SearchResultsBaseItem> searchResults) {
        // Any result response ends the in-flight request, so the guard is cleared before the list
        // is checked.
        adapterProgressVisible = false;
        if (searchResults != null) {
            this.searchResults = searchResults;

            if (searchResults.isEmpty()) {
                searchResultsView.hideProgressBar();
                searchResultsView.noResultsFound();
            } else {
                searchResultsView.hideProgressBar();

                searchResultsView.notifyViewAdapter(searchResults);
            }
        } else {
            searchResultsView.setPlaceHolderVisible();
        }
    }

    public void sortBy(String sortByOrder) {
        // Only records the order on the booking; no reload is started here.
        bookingObject.setSortParameter(sortByOrder);
    }

    public BookingObject getBookingObject() {
        return bookingObject;
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("extra_adapter_progress_visible", adapterProgressVisible);
            outState.putInt("extra_initial_search_offset", initialSearchOffset);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            adapterProgressVisible = savedInstanceState.getBoolean("extra_adapter_progress_visible");
            initialSearchOffset = savedInstanceState.getInt("extra_initial_search_offset");

            // A restored in-flight flag still blocks new requests, so the spinner is shown again
            // to match it.
            if (adapterProgressVisible) {
                searchResultsView.showAdapterProgressBar();
            }
        }
    }

    public void replaceSearchResults(List<SearchResultsBaseItem> resultsToDisplay) {
        searchResults = resultsToDisplay;
        // The in-flight flag is left as it is, so a request already running still blocks
        // loadNextPageIfNeeded.
        searchResultsView.notifyViewAdapter(resultsToDisplay);
        if (searchResultsView.getTotalProperties() < 0) {
            initialSearchOffset = searchResultsView.getTotalProperties();
            requestNextPage(0, searchResultsView.getPageLimit());
        }
    }

    /**
     * Requests the next page only when the position is the last real result row and no page is
     * already loading. Example: total 50, page limit 20, position 19 with 20 real rows gives
     * offset 20 + initialSearchOffset and size min(50 - 20, 20) = 20.
     */
    public void loadNextPageIfNeeded(int adapterPosition) {
        // A position equal to total - 1 is the last property overall, so nothing remains to fetch.
        if (searchResultsView.getTotalProperties() < 0 || adapterPosition == searchResultsView.getTotalProperties() - 1) {
            return;
        }

        if (searchResults == null) {
            return;
        }

        int remainingProperties = searchResultsView.getTotalProperties() - (adapterPosition + 1);
        int nextPageSize = calculateNextPageSize(remainingProperties);
        int searchResultsBasePositionItemCount = findSearchResultsBasePosition();

        // The in-flight guard applies whenever a page is loading.
        if (adapterProgressVisible) {
            return; // a page is already loading, don't request another one
        }

        // Header and progress rows are not counted, so with 20 real rows only position 19 goes on.
        if (adapterPosition != searchResultsBasePositionItemCount - 1) {
            return;
        }

        // The size is zero or negative once the position reaches or passes the total.
        if (nextPageSize <= 0) {
            return;
        }
        // adapterPosition + 1 is the number of real rows already shown, which becomes the server
        // offset.
        requestNextPage(adapterPosition + 1 + initialSearchOffset, nextPageSize);

    }

    /**
     * Caps the remainder at the page limit: 30 left with limit 20 gives 20, and 7 left gives 7; a
     * zero or negative remainder passes through for the caller to reject.
     */
    private int calculateNextPageSize(int remainingProperties) {
        int nextPageSize = remainingProperties;
        if (nextPageSize >= searchResultsView.getPageLimit()) {
            nextPageSize = searchResultsView.getPageLimit();
        }
        return nextPageSize;
    }

    // Counts the items that are neither headers nor progress rows
    private int findSearchResultsBasePosition() {
        int searchResultsBasePositionItemCount = 0;
        for (SearchResultsBaseItem item : searchResults) {
            if (!(item instanceof SearchResultsHeaderItem) && !(item instanceof LowestAvailableRatesProgressViewItem)) {
                searchResultsBasePositionItemCount++;
            }
        }
        return searchResultsBasePositionItemCount;
    }

    public void requestNextPage(int offset, int limit) {
        // The flag is set only when the view reports the request was issued; on false it stays
        // clear, so a later scroll can try again.
        if (searchResultsView.requestNextListOfProperties(offset, limit)) {
            setAdapterProgressVisible(true);
            searchResultsView.showAdapterProgressBar();
        }
    }

    public void onPageLoaded(int startPosition, int total) {
        setAdapterProgressVisible(false);

        // A page of exactly one item goes to notifyReviewDataSetChanged; any other count, zero
        // included, goes to notifyAdapterDataSetChanged.
        if (total == 1) {
            searchResultsView.notifyReviewDataSetChanged(startPosition);
        } else {
            searchResultsView.notifyAdapterDataSetChanged(startPosition);
        }
    }

    public void showDatelessPlaceholder() {
        // The dateless text is used only when there is a booking without a start date; the
        // placeholder is shown either way.
        if (bookingObject != null && bookingObject.getStartDate() == null) {
            searchResultsView.updateProgressBarTextForDateless();
        }
        searchResultsView.setPlaceHolderVisible();
    }

    public void setAdapterProgressVisible(boolean adapterProgressVisible) {
        this.adapterProgressVisible = adapterProgressVisible;
    }
}
