/*
 * Shows one rate-variation row, with its date range and its rate with currency, and gives the date
 * range a spoken form for accessibility. The constructor injects the formatters through the
 * application's main component and keeps the context for looking up strings. The adapter binds
 * rows through the RateVariesItem overload.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.util.DateUtil;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

public class RateVariesRateNightViewHolder extends RateVariesBaseViewHolder {
    public TextView rateDateRange;

    private Context mContext;
    public TextView rateAmount;

    @Inject @Named("Api")  SimpleDateFormat mDateFormatAPI;
    @Inject @Named("MonthDay")  SimpleDateFormat mDateFormatMonthDay;
    @Inject @Named("DecimalFormat")  DecimalFormat mDecimalFormat;

    public RateVariesRateNightViewHolder(Context context, View itemView) {
        super(itemView);
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);

        mContext = context;
        rateDateRange = (TextView) itemView.findViewById(R.id.rate_varies_rate_date_range_text_view);
        rateAmount = (TextView) itemView.findViewById(R.id.rate_varies_rate_and_currency);
    }

    /**
     * Left empty; the adapter calls the typed overload below instead.
     */
    @Override
    public void bindData(Object data) {

    }

    public void bindData(RateVariesItem data) {

        String dateRange;
        if (data != null) {

            rateDateRange.setText(data.getDateRange());

            rateAmount.setText(data.getRateAndCurrency());
            if(data.getDateRange() !=null)
            {
                // Splits on the " - " that the presenter places between start and end, formats
                // each half with DateUtil.formatOrdinalDate and the month-day formatter, and joins
                // them with the localized range word to form the content description; a null
                // range, as after a failed date parse, leaves the content description unchanged.
                String [] startAndEndDateArray = data.getDateRange().split(" - ");
                dateRange= DateUtil.formatOrdinalDate(startAndEndDateArray[0], mDateFormatMonthDay)+mContext.getString(R.string.date_range_ada_to)+DateUtil.formatOrdinalDate(startAndEndDateArray[1], mDateFormatMonthDay);
                rateDateRange.setContentDescription(dateRange);
            }
        }
    }
}
