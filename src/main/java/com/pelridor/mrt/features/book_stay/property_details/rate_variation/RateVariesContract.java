/*
 * Declares the presenter operations the rate-variation dialog calls: turning a list of per-night
 * rate details into display rows using caller-supplied date and number formatters, and recording
 * the screen view and the done-button tap for analytics.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation;

import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Contract which defines the Rate Varies presenter
 *
 */
public interface RateVariesContract{

    interface RateVariesPresenter {

        List<RateVariesItem> buildRateItems(ArrayList<RateDetails> rateNightDetails, SimpleDateFormat dateFormatApi, SimpleDateFormat dateFormatMonthDay, SimpleDateFormat dateFormatDayNumber, DecimalFormat decimalFormat);

        void trackView();

        void trackDoneClick();
    }
}
