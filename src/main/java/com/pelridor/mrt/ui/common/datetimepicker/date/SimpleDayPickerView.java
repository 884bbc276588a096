/*
 * Ties the day picker to single-date months: both constructors simply defer to DayPickerView, and
 * createMonthAdapter pairs a SimpleMonthAdapter with the supplied controller.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Day picker view that fills its months through the non-ranged SimpleMonthAdapter.
 */
public class SimpleDayPickerView extends DayPickerView {


    public SimpleDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * isBookingStaticString is forwarded to DayPickerView's constructor unchanged.
     */
    public SimpleDayPickerView(Context context, DatePickerController controller,
                               boolean isBookingStaticString) {
        super(context, controller, isBookingStaticString);
    }

    @Override
    public MonthAdapter createMonthAdapter(Context context, DatePickerController controller) {
        return new SimpleMonthAdapter(context, controller);
    }
}
