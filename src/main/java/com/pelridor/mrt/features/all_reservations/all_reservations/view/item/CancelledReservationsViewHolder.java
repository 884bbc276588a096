/*
 * Keeps references to the views of one row in the cancellations list. The views are looked up by
 * id once, in the constructor, so the adapter can bind each row's dates, property name,
 * confirmation and cancellation numbers and its book-again control without searching the layout
 * again.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.draneria.spg.R;

/**
 * This is the view holder for an cancelled reservations view.
 */
public class CancelledReservationsViewHolder extends AllReservationsBaseViewHolder {

    //Main view in ViewHolder for Cancellations
    public View reservationView;

    //Empty states of list
    public LinearLayout noCancelledReservationsMessageLinearLayout;

    //Cancellations tab Reservation line items
    public View reservationsCancellationListDividerView;
    public TextView reservationDatesTextView;
    public TextView propertyNameTextView;
    public TextView confirmationNumberTextView;
    public TextView cancellationNumberTextView;
    public View bookAgainView;
    public View reservationsCancellationListShadowView;

    public CancelledReservationsViewHolder(View inflatedView) {
        super(inflatedView);
        // Keeps the row's root view for whole-row handling, in addition to the child views found
        // below.
        reservationView = inflatedView;

        // Looked up inside the row layout. findViewById returns null if the inflated row has no
        // view with this id, so any field here can be null.
        noCancelledReservationsMessageLinearLayout = inflatedView.findViewById(R.id.cancelled_reservations_empty_linear_layout);
        reservationsCancellationListDividerView = inflatedView.findViewById(R.id.all_reservations_cancellation_list_divider_view);
        reservationDatesTextView = inflatedView.findViewById(R.id.cancelled_reservations_dates_text_view);
        propertyNameTextView = inflatedView.findViewById(R.id.cancelled_reservations_property_name_text_view);

        confirmationNumberTextView = inflatedView.findViewById(R.id.cancelled_reservations_confirmation_number_text_view);
        cancellationNumberTextView = inflatedView.findViewById(R.id.cancelled_reservations_cancellation_number_text_view);
        bookAgainView = inflatedView.findViewById(R.id.all_reservations_cancellation_book_again_button_layout);
        reservationsCancellationListShadowView = inflatedView.findViewById(R.id.all_reservations_cancellation_list_shadow_view);

        // When the debug-menu flag is set, the property name is shown in capitals.
        if(BuildFlags.enableDebugMenu) {
            propertyNameTextView.setAllCaps(true);
        }
    }
}
