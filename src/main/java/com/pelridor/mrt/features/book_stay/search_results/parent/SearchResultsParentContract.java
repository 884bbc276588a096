/*
 * Declares the pair of interfaces that a search results screen and its presenter implement. View
 * offers paging figures, progress and error display, text updates, typed shared preference reads
 * and writes, and navigation to other screens. Presenter takes lifecycle calls, network responses,
 * scroll, click and item events, and search parameter setters. Only signatures appear here, so
 * this contract fixes no call order or shared state.
 */
package com.pelridor.mrt.features.book_stay.search_results.parent;

import android.os.Bundle;

import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;

import java.util.ArrayList;
import java.util.List;

public interface SearchResultsParentContract {

    /**
     * Paging figures come back as plain ints with no stated range, so callers cannot rely on this
     * interface to keep offset or limit non-negative.
     */
    interface View {
        int getCurrentOffset();

        int getPageLimit();

        int getTotalPropertiesFound();

        void processTask(Task task);

        boolean requestNextPage(int currentOffset, int pageLimit);

        void notifyView(int offset, int limit);

        void updateResult(List<SearchResultsBaseItem> items);

        void startNetworkService();

        void handleNullResponse();

        void handleNoBrandFoundResponse();

        void toggleToMapView();

        void displayRequestErrorMessage(String message);

        void displayProgressBar();

        void displayDefaultErrorMessage();

        void hideProgressBar();

        String getPluralBrandsText();

        void setLocationEditText(String locationEditText);

        void updateRoomsAndGuestsTextView(int rooms, int guests, String searchLocation);

        /**
         * Three getters read preferences by String key, one per value type.
         * updateSearchPreferences writes with an Object value, so the implementer must make the
         * stored type match the getter used later.
         */
        String getStringFromUserSharedPreferences(String key);

        boolean getBooleanFromUserSharedPreferences(String key);

        void displayRetrofitErrorMessage();

        void displayBrandNotFoundMessage();

        void toggleToListView();

        void updateSearchPreferences(String key, Object value);

        void hideAdapterProgressBar();

        /**
         * The signature does not fix the array length; implementers decide how many date strings
         * they read from it.
         */
        void setSelectDatesButton(String[] dates);

        void updateRateTypesTextViewWithNone();

        int getIntegerFromUserSharedPreferences(String key);

        void goToAmenitiesFilterFragment(ArrayList<MatchingSearchFacets> facets);

        void updateRateTypesTextView(String selectedRates);

        void showFilterIcon(boolean show);

        void showInvalidRateTypeError(String invalidRatePlans);

        /**
         * Each of the four navigation methods passes a BookingObject to the next screen.
         */
        void goToCalendarOfLocationCalendarFragment(BookingObject bookingObject);

        void goToLocationOfLocationCalendarFragment(BookingObject bookingObject);

        void goToSearchOptionsFragment(BookingObject searchOptionsBundle);

        void goToPropertyDetailsFragment(BookingObject propertyBundle);

        void onOptionsChanged();
    }

    interface Presenter {
        void onResume();

        void onPause();

        List<SearchResultsBaseItem> getResultItems();

        void handleNetworkResponse(NetworkResponse response);

        void restoreState(Bundle sessionState);

        boolean hasMorePages();

        boolean shouldLoadNextPage(int offset, int limit);

        void setBrands(ArrayList<String> brands);

        int getCurrentPage();

        int getPageSize();

        int getTotalResultCount();

        void refreshResults();

        void selectLocation(String locationName);

        void toggleMapView();

        void toggleListView();

        void showFilterOptions();

        void onScrolled(int totalItemCount, int position);

        void onBackPressed();

        void onFilterClicked();

        void onFilterCleared();

        /**
         * These three item callbacks take a type nested in SearchResultsParentFragment, so the
         * contract depends on that view class, and changing the nested type touches every
         * implementer.
         */
        void onItemBound(SearchResultsBaseItem item, SearchResultsParentFragment.LowestRatesClickAction action);

        void onItemAction(SearchResultsBaseItem item, SearchResultsParentFragment.LowestRatesClickAction action);

        void onItemSelected(SearchResultsBaseItem item, SearchResultsParentFragment.LowestRatesClickAction action);


        void onSearchClicked();


       void onDatesClicked();


        void onRoomsClicked();

        /**
         * All four search inputs, including the dates and the guest and room text, arrive as
         * unparsed strings.
         */
        void setSearchParameters(String searchLocation, String checkInDateInput, String checkOutDateInput, String numGuestsAndRooms);

        void setDateRange(String checkIn, String checkOut);

        BookingObject getBookingObject();

        void onLocationClicked();

        void setAmenities(ArrayList<String> selectedAmenities);

    }
}
