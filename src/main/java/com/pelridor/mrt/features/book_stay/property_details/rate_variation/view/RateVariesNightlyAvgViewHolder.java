/*
 * Shows the nightly-average text in the last row of the rate-variation list. The constructor
 * injects its formatter through the application's main component before looking up the text view.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.draneria.spg.R;

import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.inject.Named;

public class RateVariesNightlyAvgViewHolder extends RateVariesBaseViewHolder {

    @Inject @Named("DecimalFormat")  DecimalFormat mDecimalFormat;

    public TextView rateAmountAverage;


    public RateVariesNightlyAvgViewHolder(Context context, View itemView) {

        super(itemView);
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);
        rateAmountAverage = (TextView) itemView.findViewById(R.id.rate_varies_rate_amount_avg);
    }

    @Override
    public void bindData(Object data) {
        // Only a String is shown; null or any other value leaves the current text in place.
        if( data instanceof String)
            rateAmountAverage.setText((String)data);
    }
}
