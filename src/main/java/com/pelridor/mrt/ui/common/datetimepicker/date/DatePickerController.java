/*
 * Declares the contract between a date picker's views and its owner: reporting year and day picks,
 * reading the selection, first weekday and visible/selectable date bounds, plus a tryVibrate hook.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import java.util.Calendar;

public interface DatePickerController {
    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    MonthAdapter.CalendarDay getSelectedDay();

    boolean isDateSelected();

    int getFirstDayOfWeek();
    Calendar getMinVisibleDate();
    Calendar getMaxSelectableDate();
    Calendar getMaxVisibleDate();

    void tryVibrate();
}
