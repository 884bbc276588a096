/*
 * Holds the views of one within-72 reservation card, each looked up once by id when the holder is
 * created, so binding code can fill them without searching the layout again. The whole card is
 * kept as reservationView, and the fields are public so binding code sets them directly.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.util.AppUtils;
import com.draneria.spg.R;

public class AllReservationsWithin72ViewHolder extends AllReservationsBaseViewHolder {

    public View reservationView;

    public PicassoImageView propertyImageView;

    public TextView reservationDatesTextView;

    public TextView propertyNameTextView;

    public TextView confirmationNumberTextView;

    public ImageView propertyBrandImageView;

    public Button checkInButton;

    /**
     * Kept as a plain View, so no cast is applied to whatever widget carries this id.
     */
    public View moreOptionsImageView;

    // ********************************************************************************************
    // Creation
    // ********************************************************************************************

    public AllReservationsWithin72ViewHolder(View view) {
        super(view);

        reservationView = view;

        // Each lookup returns null if the inflated layout lacks the id, and each cast assumes the
        // layout uses that widget type, otherwise construction throws ClassCastException.
        propertyImageView = (PicassoImageView) view.findViewById(R.id.all_reservations_inside72_property_image_view);
        reservationDatesTextView = (TextView) view.findViewById(R.id.all_reservations_inside72_dates_text_view);
        propertyNameTextView = (TextView) view.findViewById(R.id.all_reservations_inside72_property_name_text_view);
        confirmationNumberTextView = (TextView) view.findViewById(R.id.all_reservations_inside72_confirmation_number_text_view);
        propertyBrandImageView = (ImageView) view.findViewById(R.id.all_reservations_inside72_property_brand_image_view);
        checkInButton = (Button) view.findViewById(R.id.all_reservations_inside72_check_in_button);
        moreOptionsImageView = view.findViewById(R.id.all_reservations_inside72_more_option_image_view);

        // Drop the check-in button's state list animator on Lollipop and later.
        if (AppUtils.isAtLeastLollipop()) {
            // setStateListAnimator exists only from Lollipop, hence the version check; passing
            // null stops the button's default press animation.
            checkInButton.setStateListAnimator(null);
        }
    }
}
