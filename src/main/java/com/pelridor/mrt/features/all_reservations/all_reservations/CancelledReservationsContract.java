/*
 * Presenter and view contracts for the cancelled-reservations list: the presenter loads a
 * reservation status and receives the cancelled items, and the view displays the item list and
 * handles the status string.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations;

import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;

import java.util.ArrayList;
import java.util.List;

public interface CancelledReservationsContract {
    interface CancelledReservationsPresenter {

        void loadReservationStatus(String status);

        /**
         * Takes an ArrayList, while the display methods accept any List of the same items.
         */
        void handleCancelledReservations(ArrayList<AllReservationsBaseItem> allCancelledReservations);

        void displayCancelledReservations2(List<AllReservationsBaseItem> allCancelledReservations);
    }

    interface CancelledReservationsView {

        void displayCancelledReservations(List<AllReservationsBaseItem> allCancelledReservations);

        void handleReservationStatus(String status);
    }
}
