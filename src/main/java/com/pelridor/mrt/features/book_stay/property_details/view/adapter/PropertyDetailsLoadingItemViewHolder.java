/*
 * View holder for the loading row of the property details list. It only looks up the dotted
 * progress bar in the row layout and exposes it as a public field.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.view.View;

import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

/**
 * ViewHolder for our spinner on our Property Details screen.
 */

public class PropertyDetailsLoadingItemViewHolder extends PropertyDetailsItemViewHolder {

    public DottedProgressBar mProgressBar;

    public PropertyDetailsLoadingItemViewHolder(View itemView) {
        super(itemView);

        mProgressBar = (DottedProgressBar) itemView.findViewById(R.id.property_details_rates_loading_dotted_progress_bar);
    }
}
