/*
 * Holds the expand/collapse card's views, a text label and two layout containers, found by id once
 * when the holder is created.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsItemViewHolder;
import com.draneria.spg.R;

/**
 * Holds the views of the expand/collapse more rates item in the property details list.
 */
public class PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder extends PropertyDetailsItemViewHolder {
    public TextView expandCollapseTextview;
    public ViewGroup bestRatesLayout;
    public ViewGroup layout;

    public PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder(View rootView) {
        super(rootView);
        // Both containers are only cast to ViewGroup, so any layout type with these ids works.
        layout = (ViewGroup) rootView.findViewById(R.id.property_details_rates_expand_collapse_more_rates_layout);
        expandCollapseTextview = (TextView) rootView.findViewById(R.id.property_details_rates_expand_collapse_more_rates_text_view);
        bestRatesLayout = (ViewGroup) rootView.findViewById(R.id.property_details_rates_expand_collapse_more_rates_our_best_rates_layout);
    }
}
