/*
 * Declares the callbacks a search results list view provides: receiving result items, reporting
 * page limit and total count, requesting further pages, and switching progress, placeholder and
 * no-results states.
 */
package com.pelridor.mrt.features.book_stay.search_results.list;

import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.List;

public interface SearchResultsContract {

    interface SearchResultsView{ //View

        void updateWithSearchResults(List<SearchResultsBaseItem> listOfHotels);

        int getPageLimit();

        boolean requestNextListOfProperties(int offset, int searchRadius);

        void setPlaceHolderVisible();

        void removeAdapterProgressBar();

        void showAdapterProgressBar();

        int getTotalProperties();

        void updateProgressBarTextForDateless();

        void displayProgressBar();

        void hideProgressBar();

        void noResultsFound();

        void notifyAdapterDataSetChanged(int listPosition);

        /**
         * The two overloads differ in input: this one refreshes a range of visible positions, the
         * next one takes a new list of items.
         */
        void notifyViewAdapter(final int firstVisiblePosition, final int lastVisiblePosition);

        void notifyViewAdapter(List<SearchResultsBaseItem> baseItems);

        void notifyReviewDataSetChanged(int listPosition);


    }
}
