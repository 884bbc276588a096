/*
 * Presenter and view contracts for the upcoming-reservations list. The presenter receives card
 * clicks, more-options actions and network responses, and holds the reservation list and current
 * property code. The view performs the resulting navigation: check-in and check-out, service
 * requests, calling the hotel, cancel-fee confirmation and moving a card to the cancelled list. It
 * also reports errors and supplies a property colour code.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter;
import com.pelridor.mrt.ui.common.DialogKind;

import java.util.ArrayList;
import java.util.List;

public interface UpcomingReservationsContract {

    interface UpcomingReservationsPresenter {
        /**
         * The click type from UpcomingReservationsAdapter tells the presenter which menu action
         * was chosen for that card.
         */
        void onMoreOptionsClicked(AllReservationsBaseItem allReservationsBaseItem,
                           UpcomingReservationsAdapter.OnReservationItemClickListener.ReservationItemClickType clickType);

        void handleNetworkResponse(NetworkResponse response);

        /**
         * The DialogKind argument carries the dialog variant the click should lead to.
         */
        void onItemClicked(AllReservationsBaseItem allReservationsBaseItem, DialogKind cancelFee);

        void setPropertyCode(String propertyCode);

        /**
         * Two setters for the list, one taking an ArrayList and one any List, before
         * loadUpcomingReservations displays it.
         */
        void setUpcomingReservations(ArrayList<AllReservationsBaseItem> upcomingReservations);

        void setUpcomingReservationsList(List<AllReservationsBaseItem> upcomingReservationsList);

        void loadUpcomingReservations();

        void onTripIdSelected(String tripId);
    }

    interface UpcomingReservationsView {

        void goToInStayParentFragment(String hotelImageUrl, int tabIndex);

        void displayUpcomingReservations(List<AllReservationsBaseItem> upcomingReservations);

        void startNetworkService();

        void executeMoreOptionsMenuActions(AllReservationsBaseItem allReservationsBaseItem,
                                           UpcomingReservationsAdapter.OnReservationItemClickListener.ReservationItemClickType type);

        void displayNotFoundErrorMessage();

        void displayRetrofitErrorMessage();

        /**
         * The boolean is passed with the status string from the presenter; its meaning is set by
         * the implementing view.
         */
        void handleReservationStatus(String status, boolean b);

        void displayRequestErrorMessage(String reason);

        void executeCheckInInfo(String tripId, String propertyCode);

        void executeEditCheckInInfo(String tripId, String propertyCode);

        void callVistanaCustomerCare();

        void executeCallHotelInfo(AllReservationsBaseItem allReservationsBaseItem,
                                  UpcomingReservationsAdapter.OnReservationItemClickListener.ReservationItemClickType type);

        void showCancelFeeConfirmationDialogFragment(String tripId, String propertyCode);

        /**
         * Takes the card along with a root key, the reservation's unique identifier and whether
         * the destination should refresh.
         */
        void gotoCancelledReservations(AllReservationsBaseItem allReservationsBaseItem,
                                       String rootKey,
                                              String uniqueIdentifier,
                                              boolean refresh);

        void trackReservationCardClickOnView(int i);

        void displayDefaultErrorMessage();

        void executeRequestServicesInfo(AllReservationsBaseItem upcomingReservationsItem);

        void executeCheckOutInfo(String propertyCode, String reservationUniqueIdentifier);

        /**
         * Returns the colour code for a property, letting the presenter style a card from
         * view-side data.
         */
        String getPropertyColorCode(String propertyCode);
    }
}
