package com.pelridor.mrt.ui.common.datetimepicker.date;

/**
 * Names the listener that a date picker controller tells when its selected date changes.
 */
public final class DatePickerDialog {

    private DatePickerDialog() {
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }
}
