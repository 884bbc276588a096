/*
 * Day picker view whose month list is backed by a two-pick range adapter.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Day picker view that fills its months through the ranged RangedSimpleMonthAdapter.
 */
public class RangedSimpleDayPickerView extends DayPickerView {

    public RangedSimpleDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangedSimpleDayPickerView(Context context, RangedDatePickerController controller,
                                     boolean isBookingStaticString) {
        super(context, controller, isBookingStaticString);
    }

    @Override
    public MonthAdapter createMonthAdapter(Context context, DatePickerController controller) {
        // The cast throws ClassCastException if the controller passed to this view is not a
        // RangedDatePickerController.
        return new RangedSimpleMonthAdapter(context, (RangedDatePickerController) controller);
    }
}
