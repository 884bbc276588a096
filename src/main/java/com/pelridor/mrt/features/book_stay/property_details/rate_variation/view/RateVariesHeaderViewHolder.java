/*
 * Holds the header row of the rate-variation list and shows the rate description in it.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class RateVariesHeaderViewHolder extends RateVariesBaseViewHolder {
    public TextView rateVariesRateDescription;

    public RateVariesHeaderViewHolder(View itemView) {
        super(itemView);
        rateVariesRateDescription = (TextView) itemView.findViewById(R.id.rate_varies_rate_description);
    }

    @Override
    public void bindData(Object rateDescription) {
        // Accepts only a String array, which is what the adapter sends, and shows its first
        // element; any other value leaves the text unchanged.
        if (rateDescription != null && rateDescription instanceof String[]) {
            String[] strings = (String[]) rateDescription;
            rateVariesRateDescription.setText(strings[0]);
        }
    }
}
