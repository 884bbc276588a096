/*
 * Looks up the rate card's child views once, when the holder is created, and keeps them in public
 * fields so that binding code can set text and listeners without searching again. Each typed field
 * is cast from findViewById against the rate card layout. A missing id leaves the field null, and
 * a view of the wrong type throws ClassCastException during construction.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Represents the UI components that comprise the Rate card item in the property details list.
 */
public class PropertyDetailsRateItemViewHolder extends PropertyDetailsItemViewHolder {

    /**
     * These fields are public and unchanged after construction, so they can be reused every time
     * the holder is rebound to another rate item.
     */
    public TextView rateName;
    public TextView rateDetails;
    public TextView roomDescription;
    public TextView roomDetails;
    public View roomAndRateDetailsDivider;
    public TextView alert;
    public TextView rate;
    public TextView currency;
    public TextView needAddlPoints;
    public Button selectButton;
    public LinearLayout mRootLayout;

    public PropertyDetailsRateItemViewHolder(View rootView) {
        super(rootView);
        rateName = (TextView) rootView.findViewById(R.id.property_details_rate_room_type_text_view);
        rateDetails = (TextView) rootView.findViewById(R.id.property_details_rate_rate_details_text_view);
        roomDescription = (TextView) rootView.findViewById(R.id.property_details_rate_room_type_description_text_view);
        roomDetails = (TextView) rootView.findViewById(R.id.property_details_rate_room_details_text_view);
        // Kept as a plain View, with no cast, so any view type carrying this id works.
        roomAndRateDetailsDivider = rootView.findViewById(R.id.property_details_rate_room_and_rate_details_vertical_divider);
        alert = (TextView) rootView.findViewById(R.id.property_details_rate_alert_text_view);
        rate = (TextView) rootView.findViewById(R.id.property_details_rate_price_text_view);
        currency = (TextView) rootView.findViewById(R.id.property_details_rate_currency_text_view);
        needAddlPoints = (TextView) rootView.findViewById(R.id.property_details_need_more_text_view);
        selectButton = (Button) rootView.findViewById(R.id.property_details_rate_select_button);
        // The view with this id must be a LinearLayout, or construction fails with a
        // ClassCastException.
        mRootLayout = (LinearLayout) rootView.findViewById(R.id.property_details_our_best_rates_layout);
    }
}
