/*
 * Extends the base calendar with a booking window running from today through 550 days ahead, plus
 * per-day availability data. initView runs from the base constructor and builds month items
 * covering that window, together with an adapter that reports events back to this view. Later
 * calls delegate to that adapter and do nothing while it is null. Availability and selection
 * inputs are clipped to the window, and a rejected date produces one of two snackbar messages.
 */
package com.draneria.spg.search.view;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;

import com.draneria.spg.R;
import com.draneria.spg.common.model.DayCalendar;
import com.draneria.spg.search.adapter.CalendarAdapter;
import com.draneria.spg.search.model.CalendarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Date selection calendar showing day availability, limited to 550 days from today.
 */
public class AvailabilityCalendarView extends BaseCalendarView {

    /**
     * Assigned inside initView during the superclass constructor; giving these fields initializers
     * would reset them after that call.
     */
    private CalendarAdapter calendarAdapter;
    private LocalDate lastPossibleDay;

    public AvailabilityCalendarView(Context context) {
        super(context);
    }

    public AvailabilityCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvailabilityCalendarView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetSelection() {
        if (calendarAdapter != null) {
            calendarAdapter.resetSelection();
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);

        // Starts with no stay selected; the adapter is built with these empty dates.
        checkInDate = null;
        checkOutDate = null;
        LocalDate now = LocalDate.now();
        lastPossibleDay = now.plusDays(550);
        // Whole months are emitted, so cells after lastPossibleDay in its month still appear.
        ArrayList<CalendarItem> calendarItems = buildCalendarItems(now, lastPossibleDay);

        calendarAdapter = new CalendarAdapter(null, checkInDate, checkOutDate, this,
                calendarItems, context);
        recyclerView.setAdapter(calendarAdapter);
    }

    public void setAvailability(HashMap<LocalDate, DayCalendar> availability) {
        if (calendarAdapter != null) {
            // Entries after lastPossibleDay are dropped while past dates are kept, and a null map
            // reaches the adapter as an empty one.
            HashMap<LocalDate, DayCalendar> futureAvailability = new HashMap<>();
            if (availability != null) {
                for (Map.Entry<LocalDate, DayCalendar> availabilityEntry : availability.entrySet()) {
                    if (!availabilityEntry.getKey().isAfter(lastPossibleDay)) {
                        futureAvailability.put(availabilityEntry.getKey(),
                                availabilityEntry.getValue());
                    }
                }
            }
            calendarAdapter.setAvailability(futureAvailability);
        }
    }

    @Override
    public void onDateRejected(LocalDate date) {
        // Only a non-null date past the window gets the too-far-ahead message; null dates and all
        // other rejections get the general error.
        if (lastPossibleDay != null
                && date != null
                && date.isAfter(lastPossibleDay)) {

            showFutureStayError();
        } else {
            Snackbar.make(this, getContext()
                    .getString(R.string.availability_calendar_general_error_message),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    public void notifyDataChanged() {
        if (calendarAdapter != null) {
            calendarAdapter.refreshData();
        }
    }

    /**
     * Ignored unless the date lies from today through lastPossibleDay inclusive; today is read at
     * each call, while lastPossibleDay was fixed at initialization.
     */
    public void selectDate(LocalDate useDate) {
        if (useDate != null
                && calendarAdapter != null
                && lastPossibleDay != null
                && !useDate.isAfter(lastPossibleDay)
                && !useDate.isBefore(LocalDate.now())) {

            calendarAdapter.selectDate(useDate);
        }
    }

    public void setCheckInOutDates(LocalDate checkInDate, LocalDate checkOutDate) {
        if (calendarAdapter != null) {
            // Both dates reach the adapter before refreshSelection, so the redraw sees the new
            // pair.
            calendarAdapter.setCheckInDate(checkInDate);
            calendarAdapter.setCheckOutDate(checkOutDate);
            calendarAdapter.refreshSelection();
        }
    }

    public LocalDate getLastPossibleDay() {
        return lastPossibleDay;
    }
}
