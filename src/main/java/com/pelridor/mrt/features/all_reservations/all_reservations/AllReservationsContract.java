/*
 * Presenter and view contracts for the reservations list screen. The presenter interface takes tab
 * changes, saved state, network and cached trip responses, pagination and cancellation events. The
 * view interface receives the resulting trip data split into upcoming and completed lists, plus
 * error, empty-state and progress callbacks. The view also starts the network service and reports
 * feature-flag state back to the presenter.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;

import java.util.ArrayList;

public interface AllReservationsContract {

    interface AllReservationsPresenterContract {

        void onTabSelected(int position);

        void stop();

        void saveInstanceState(Bundle data);

        void handleNetworkResponse (NetworkResponse response);

        /**
         * The isCache flag lets the presenter tell a cached response from one just fetched for the
         * same trips call.
         */
        void handlePostTripsResponse(PostTripsResponse networkResponseData, boolean isCache);

        /**
         * Takes the trip id from which the next page is requested.
         */
        void getTripsForPagination(String tripId);

        void onReservationCancelled(String tripId, String reservationStatus);

        void loadReservations(boolean loading);

        void trackPageView(String error);

    }

    interface AllReservationsView {
        /**
         * Gives the view both the cached and the updated trips responses together with the rebuilt
         * upcoming and completed lists, the tab state and a date-range toggle string.
         */
        void displayModifiedPostTripsResponse(PostTripsResponse cachedPostTripsResponse,
                                              PostTripsResponse updatedPostTripsResponse,
                                              ArrayList<AllReservationsBaseItem> updatedUpcomingReservationsList,
                                              ArrayList<AllReservationsBaseItem> updatedCompletedReservationsList,
                                              boolean isUpcomingTabSelected, String dateRangeToggle);
        void displayPostTripsResponse(PostTripsResponse cachedPostTripsResponse,
                                      GetTripBookDetailsResponse getTripBookDetailsResponse,
                                      boolean isUpcomingTabSelected);

        /**
         * Four distinct error outcomes; the presenter picks one per failure, and only the
         * missing-reservations case describes an empty result.
         */
        void displayRetrofitErrorMessage();
        void displayDefaultErrorMessage();
        void displayNotFoundErrorMessage();
        void displayMissingReservationsMessage();

        void displayProgressIndicator();
        void hideProgressIndicator();

        boolean isFeatureFlagEnabled(String feature);

        void startNetworkService();
    }
}
