/*
 * Creates SimpleMonthView cells for the month adapter and gives each the adapter's mController, so
 * every month reports picks to one DatePickerController.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;

public class SimpleMonthAdapter extends MonthAdapter {

    public SimpleMonthAdapter(Context context, DatePickerController datePickerController) {
        super(context, datePickerController);
    }

    @Override
    public MonthView createMonthView(Context context) {
        MonthView v = new SimpleMonthView(context);
        v.setDatePickerController(mController);
        return v;
    }
}
