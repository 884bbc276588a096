/*
 * Declares the view and presenter contract for the book-a-stay screen. The view side covers
 * starting a network request, full-screen ad list updates, web and deep link display, one display
 * call per member level, and the user's name, nights and points. It also covers theme colors,
 * location selection, a tutorial and a down arrow. The presenter side receives lifecycle calls,
 * visibility changes, network responses, location choices and ad paging events. Only signatures
 * appear here, so the order of calls is set by the implementing and calling classes.
 */
package com.pelridor.mrt.features.book_stay.book_stay;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;

import java.util.List;

public interface BookStayContract {
    interface BookStayView {

        void startNetworkRequest();

        /**
         * Takes the whole list together with one ad and its position, matching the pair that
         * onFullScreenAdReceived receives on the presenter side.
         */
        void updateFullScreenAdResponseList(List<AdobeForWEMObjectResponse> adobeForWEMObjectResponseList,
                AdobeForWEMObjectResponse adobeForWEMObjectResponse,
                int position);

        void onFullScreenAdRefreshComplete();

        void displayWebPage(String link);

        void displayDeepLink(String link);

        void displayBasicMember();

        void displayGoldMember();

        void displaySilverMember();

        void displayPlatinumMember();

        void displayPlatinumPremierMember();

        void displayUserNights(int nights);

        void displayUserPoints(String points);

        void displayUserName(String name);

        void  displayLocationAndDatesColor(String colorCode);

        void displayThemeColor(String themeColor, String themeDesign);

        void showLocationSelectionFragment(LocationCalendarMode mode,
                BookingObject mBookingObjectFromParent);

        void playTutorial();

        void showDownArrow();

        void hideDownArrow();
    }

    interface BookStayPresenter {
        void onVisibilityChanged(boolean visible);

        void onNetworkResponse(NetworkResponse networkResponse);

        void onLocationSelected(LocationCalendarMode mode);

        void onAdPageChanged(int currentPosition);

        void onSelectedPosition(int position);

        void onFullScreenAdToggled(boolean fullScreenAdEnabled);

        void onFullScreenAdReceived(AdobeForWEMObjectResponse adobeForWEMObjectResponse, int position);

        void onResume();

        void onPause();

        void onViewReady();
    }
}
