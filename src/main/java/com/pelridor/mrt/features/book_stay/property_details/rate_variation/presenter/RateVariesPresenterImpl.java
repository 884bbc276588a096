/*
 * Turns a list of per-night rate details into display rows, one for each run of consecutive nights
 * that share the same first rate amount, and reports two analytics events. buildRateItems first
 * groups the nights in their given order, then formats each group's date range and rate with the
 * formatters it is handed. It keeps no state between calls. The dialog fragment calls it once its
 * view exists and passes the result to the adapter.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.RateVariesContract;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.view.RateVariesItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RateVariesPresenterImpl implements RateVariesContract.RateVariesPresenter {
    private static final String TAG = RateVariesPresenterImpl.class.getSimpleName();

    @Override
    public List<RateVariesItem> buildRateItems(ArrayList<RateDetails> rateNightDetails, SimpleDateFormat dateFormatApi, SimpleDateFormat dateFormatMonthDay, SimpleDateFormat dateFormatDayNumber, DecimalFormat decimalFormat) {

        List<RateVariesItem> rateVariesItemList = new ArrayList<>();

        // Any missing formatter or a null night list gives an empty list, not null; an empty night
        // list also ends with an empty result, since no group is ever formed.
        if (rateNightDetails == null || dateFormatApi == null || dateFormatMonthDay == null || dateFormatDayNumber == null || decimalFormat == null) {
            return rateVariesItemList;
        }

        List<RateDetails> listPerRate = null;
        // Starting value for the comparison below, so that with listPerRate still null the first
        // night's differing rate opens the first group.
        Double lastRate = -1.0;
        List<List<RateDetails>> sortedRateListPerRateDetail = new ArrayList<>();

        // Traverse through the list of rate details
        for (RateDetails rateDetails : rateNightDetails) {
            // Null check on RateDetails data
            if (rateDetails.getRateAmountsList() != null && !rateDetails.getRateAmountsList().isEmpty() &&
                    rateDetails.getRateAmountsList().get(0) != null && rateDetails.getRateAmountsList().get(0).getAmount() != null ) {

                // Only nights that pass the check above reach here; a single night that fails it
                // makes the whole method return null, which callers receive instead of a list.
                Double currentRate = rateDetails.getRateAmountsList().get(0).getAmount().getOriginValue();
                // Grouping is by run, not by value: rates 100, 100, 120, 100 give three groups,
                // [100, 100], [120] and [100], because each night is compared only with the one
                // before it.
                if (currentRate.equals(lastRate)) { // compare current and last rate
                    // if the same rate is found , add them one list
                    if (listPerRate != null) {
                        listPerRate.add(rateDetails);
                    }
                } else {    // if different rate is found then   create new list for rate

                    if(listPerRate != null  ){ // to add last list to the sorted Rate details
                        sortedRateListPerRateDetail.add(listPerRate);
                    }

                    listPerRate = new ArrayList<>();

                    listPerRate.add(rateDetails);       //add first rate to the list
                }
                lastRate = currentRate;
            }else {
                // incomplete rate data
                return null;
            }
        }

        // The loop closes a group only when a different rate appears, so the final open group is
        // added here.
        if (listPerRate != null) {      // Add last  Rate List
            sortedRateListPerRateDetail.add(listPerRate);
        }

        for (List<RateDetails> sortedDetailsList : sortedRateListPerRateDetail) {  //  update the Rate varies Item POJO class with Data
            RateVariesItem rateVariesItem = new RateVariesItem();
            // If parsing throws, the exception is caught below and this item keeps a null date
            // range, while its rate is still filled in afterwards.
            try {
                Date startDate = dateFormatApi.parse(sortedDetailsList.get(0).getStartDate());
                if (startDate != null) {
                    String startString = dateFormatMonthDay.format(startDate);
                    Calendar theCalendar = Calendar.getInstance();
                    // The end shown is the last night's start date plus one day, the morning after
                    // the final night: nights starting on day 3 and day 4 show an end of day 5.
                    theCalendar.setTime(dateFormatApi.parse(sortedDetailsList.get(sortedDetailsList.size() - 1).getStartDate()));
                    theCalendar.add(Calendar.DATE, 1);
                    Date endDate = theCalendar.getTime();
                    String endString = dateFormatMonthDay.format(endDate);

                    // When the German-locale check passes and start and end fall in the same
                    // month, the start is written with the day-number formatter instead of the
                    // month-day one; otherwise the full month-day start is used.
                    String dateRangeString= (AppUtils.isGermanLocale()&& DateUtil.isSameMonth(startDate,endDate))?dateFormatDayNumber.format(startDate):startString;

                    // The " - " separator is what RateVariesRateNightViewHolder splits on to build
                    // its spoken range, so the two must stay in step.
                    rateVariesItem.setDateRange(dateRangeString + " - " + endString);  // setting Date Range
                }
            } catch (Exception e) {
            }
            // The rate is taken from the group's first night, which holds for every night in the
            // group because they were grouped by equal amounts; it is rounded to the amount's own
            // decimal-point count, passed through the formatter, and then the currency is appended
            // after a space.
            String rate = decimalFormat.format(UnitConverter.roundToPlaces(Double.valueOf(Double.parseDouble(sortedDetailsList.get(0).getRateAmountsList().get(0).getAmount().getOriginValue().toString())), sortedDetailsList.get(0).getRateAmountsList().get(0).getAmount().getOriginValueDecimalPoint()));
            rateVariesItem.setRateAndCurrency(rate + " " + sortedDetailsList.get(0).getRateAmountsList().get(0).getAmount().getOriginCurrency()); //  setting Rate and  Currency

            if (rateVariesItemList != null) {
                rateVariesItemList.add(rateVariesItem);
            }
        }
        return rateVariesItemList;
    }

    @Override
    public void trackView() {
        AnalyticsTracker.trackState("Booking Path|Rate Variation");
    }

    @Override
    public void trackDoneClick() {
        AnalyticsTracker.trackLink("Booking Path|Rate Variation", "body", "Got it, thanks.");
    }
}
