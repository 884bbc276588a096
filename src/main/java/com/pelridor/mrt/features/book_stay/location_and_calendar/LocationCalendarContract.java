/*
 * Defines the two sides of the location-and-calendar screen. The presenter receives user actions,
 * text and focus changes, network responses, and results such as auto-suggestions, saved hotels,
 * calendar dates or the current location. In response it drives the screen: updating button and
 * rate-type text, hints and clear buttons, showing location lists and selections, switching
 * between location and calendar views, and starting searches or opening search options and
 * property views.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar;

import android.location.Location;
import android.view.View;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyBaseItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public interface LocationCalendarContract {

    interface Presenter {

        void setSelectedContinent(String hint);

        void search();

        void setLocationHint(String hint);

        void clearLocation();

        void onSearchOptionsClicked();

        void setClearButtonVisible(boolean flag);

        void setSelectDateText(String selectDateText);
        
        /**
         * The first parameter is named dateText even though the method handles location text
         * changes; it arrives paired with a content-description string.
         */
        void onLocationTextChanged(String dateText, String dateTextContentDescription);

        void setLocationText(String location);

        void onViewDestroyed();

        void clearRecentSearches();

        void showAutoSuggestions(ArrayList<AutoSuggestionsResult> searchArray);

        /**
         * Along with both dates, it carries whether a location is already chosen.
         */
        void showCalendarDates(Calendar arrivalDate, Calendar departureDate, boolean isLocationAvailable);

        void setSavedHotels(MemberAccount account, String[] datesToBeHighLighted);

        void onStart();

        void onLocationFocusLost(View view);

        void showLocationItem(AutoSuggestionItem addressObject);

        /**
         * isLocationEmpty and isCalendarVisible are the presenter's only queries; every other
         * presenter method is void, so results reach the view through LocationCalendarScreen
         * calls.
         */
        boolean isLocationEmpty();

        void showNoResults();

        boolean isCalendarVisible();

        void setSearchEnabled(boolean isEnabled);

        void handleNetworkResponse(NetworkResponse networkResponse);

        void setSearchButtonEnabled(boolean isEnabled);

        void showCurrentLocation(Location currentLocation);

        void switchToCalendar();

        void switchToLocation();
    }

    /**
     * Handles input from the view and pushes text, hints and navigation back through
     * LocationCalendarScreen.
     */
    interface LocationCalendarScreen {
        /**
         * Takes only the arrival day of the month; updateButtonTextWithoutDates covers the case
         * where no dates are set.
         */
        void updateButtonTextWithDates(int arrivalDayOfMonth);

        void updateButtonTextWithoutDates();

        void updateRateTypesTextView(String rateTypes);

        void updateRateTypesTextViewWithNone();

        /**
         * Receives the room and guest counts together with preformatted rate-types text.
         */
        void updateRoomsAndGuestsTextView(int roomsCount, int guestsCount, String rateTypesText);

        void startNetworkService();

        void showLocationHint();

        void showSearchOptions(BookingObject bookingObject);

        void showDateHint();

        void displayLocationClearButton();

        void hideLocationClearButton();

        void searchALocation(BookingObject bookingObject);

        void updateClearedLocation();

        void notifyStartEndDatesToCalendar(Calendar arrivalDate, Calendar departureDate);

        void populateDefaultDatesInView();

        void displaySelectDateClearButton();

        void hideSelectDateClearButton();

        void closeKeyboard(View view);

        void searchForProperties();

        /**
         * The flag tells the screen whether the given items are auto-suggestions.
         */
        void showLocationsList(List<AutoSuggestionItem> nearestHotels, boolean isAutoSuggestions);

        void getRecentSearches();

        void addRecentSearchObjectToPrefs(AutoSuggestionsResult recentSearchObject);

        void showRCHotelsMapFragment(BookingObject bookingObject, List<SearchResultsBaseItem> roomsCompareResults);

        /**
         * Receives the index of the selected room along with the booking object and the property
         * items.
         */
        void showSelectRCProperty(BookingObject bookingObject, int selectedRoomIndex, ArrayList<SelectPropertyBaseItem> roomsCompareResults);

        void switchToCalendarView();

        void switchToLocationView();

        void showLocationSelected(String locationSelected);

        void showDatesSelected(String[] arrDateSelected);

        void searchForProperty(BookingObject bookingObject);

        void disableLocationEditBox();

        /**
         * Of the screen's methods, only this one and getPluralBrandsText return values; all the
         * others are void.
         */
        String[] updateRateTypeValuesAsPerLocale(String key, String rateTypeValue);

        String getPluralBrandsText();

        void changeSelectLocationToNormalTextColor();

        void changeSelectLocationToEditTextColor();
    }
}
