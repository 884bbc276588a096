/*
 * Binds the list's header row, taking the property name, heading text and rate name by fixed index
 * from a String array.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RateDetailsHeaderViewHolder extends RateDetailsBaseViewHolder {

    public TextView rateDetailsPropertyNameTextView;
    public TextView rateDetailsHeaderTextView;
    public TextView rateDetailsRateNameTextView;
    /**
     * Positions must match the order in which the adapter builds the array: property name, title,
     * rate name.
     */
    private static final int PROPERTY_NAME_INDEX = 0;
    private static final int HEADER_INDEX = 1;
    private static final int RATE_NAME_INDEX = 2;

    public RateDetailsHeaderViewHolder(View itemView) {
        super(itemView);
        rateDetailsPropertyNameTextView = (TextView) itemView.findViewById(R.id.property_details_property_name_text_view);
        rateDetailsHeaderTextView = (TextView) itemView.findViewById(R.id.rate_details_text_view);
        rateDetailsRateNameTextView = (TextView) itemView.findViewById(R.id.property_details_rate_name);
    }

    @Override
    public void bindData(Object viewModel, Context context) {
        // Null or any other model type leaves the views as they were.
        if (viewModel == null || !(viewModel instanceof String[])) {
            return;
        }

        String[] headerInfo = (String[]) viewModel;
        if (headerInfo.length > 0) {
            String propertyName = headerInfo[PROPERTY_NAME_INDEX];
            // Null or empty becomes "", so the content description below reads the heading and a
            // comma rather than the word null.
            if (StringUtils.isEmpty(propertyName))
                propertyName = "";

            rateDetailsPropertyNameTextView.setText(propertyName);
            // Screen readers hear the heading string before the property name.
            rateDetailsPropertyNameTextView.setContentDescription(context.getString(R.string.rate_details_heading_ada)+", "+propertyName);
            rateDetailsHeaderTextView.setText(headerInfo[HEADER_INDEX]);
            rateDetailsRateNameTextView.setText(headerInfo[RATE_NAME_INDEX]);

        }
    }
}
