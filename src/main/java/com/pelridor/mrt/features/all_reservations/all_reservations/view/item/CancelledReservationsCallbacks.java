/*
 * Links a cancelled-reservations view to analytics and back to the view. A list it is handed goes
 * straight to the view for display. A confirmation number is reported as a link event. A list can
 * also be walked so that the view is asked for each reservation's status in turn.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.all_reservations.all_reservations.CancelledReservationsContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CancelledReservationsCallbacks implements CancelledReservationsContract.CancelledReservationsPresenter
{
    private static final String TAG = CancelledReservationsCallbacks.class.getSimpleName();

    private final CancelledReservationsContract.CancelledReservationsView presenter;

    public CancelledReservationsCallbacks(final CancelledReservationsContract.CancelledReservationsView cancelledReservationsPresenter)
    {
        this.presenter = cancelledReservationsPresenter;
    }

    @Override
    public void handleCancelledReservations(final ArrayList<AllReservationsBaseItem> aCancelledReservations)
    {
        presenter.displayCancelledReservations(aCancelledReservations);
    }

    @Override
    public void loadReservationStatus(String confNumber)
    {
        // For confirmation number ABC123 the link name becomes "Reservations Card - ABC123", under
        // the "My Reservations|Cancelled" page and the "body" region.
        AnalyticsTracker.trackLink("My Reservations|Cancelled", "body",
                "Reservations Card" + " - " + confNumber);
    }

    @Override
    public void displayCancelledReservations2(List<AllReservationsBaseItem> templist) {
        // Items are visited in list order with one view call per item, so an empty list makes no
        // calls.
        Iterator itr = templist.iterator();
        while (itr.hasNext()) {
            AllReservationsBaseItem roomBean = (AllReservationsBaseItem) itr.next();
            presenter.handleReservationStatus(roomBean.mConfirmationNumber);
        }
    }
}
