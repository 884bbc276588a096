/*
 * Adds date-range support: a second selected day and its callback, clearing and defaulting dates,
 * and notice when a month view's popup is clicked.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

public interface RangedDatePickerController extends DatePickerController {
    void clearDates();

    void populateDefaultDatesInView();

    MonthAdapter.CalendarDay getSecondSelectedDay();

    void onSecondDayOfMonthSelected(int year, int month, int day);

    void onPopupClicked(MonthView monthView);
}
