/*
 * Builds RangedSimpleMonthView instances for the ranged adapter. Each new view is bound to the
 * adapter's mController so that all months draw and report against one shared range selection.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;

public class RangedSimpleMonthAdapter extends RangedMonthAdapter {

    public RangedSimpleMonthAdapter(Context context, RangedDatePickerController datePickerController) {
        super(context, datePickerController);
    }

    @Override
    public RangedMonthView createRangedMonthView(Context context) {
        RangedMonthView v = new RangedSimpleMonthView(context);
        v.setDatePickerController(mController);
        return v;
    }


    @Override
    public MonthView createMonthView(Context context) {
        return null;
    }
}
