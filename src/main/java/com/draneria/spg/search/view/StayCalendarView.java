/*
 * A calendar view whose adapter covers 550 days starting today and starts with a one-night stay
 * from today to tomorrow. The base class builds the recycler view and calls initView, and this
 * subclass then supplies the items and the adapter. Callers push later check-in and check-out
 * changes through notifyCheckInOut, which updates the adapter and redraws it.
 */
package com.draneria.spg.search.view;

import android.content.Context;
import android.util.AttributeSet;

import com.draneria.spg.search.adapter.CalendarAdapter2;
import com.draneria.spg.search.model.CalendarItem;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class StayCalendarView extends BaseCalendarView {

    private CalendarAdapter2 calendarAdapter;

    public StayCalendarView(Context context) {
        super(context);
    }

    public StayCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StayCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);

        // The calendar window starts at today's local date, so earlier days are never built. It
        // ends 550 days later; with today and end passed to the adapter, those two dates bound
        // what it can show.
        LocalDate today = LocalDate.now();
        LocalDate end = today.plusDays(550);
        ArrayList<CalendarItem> calendarItems = buildCalendarItems(today, end);

        // The default selection is a single night: check-in today and check-out the next day.
        this.checkInDate = today;
        this.checkOutDate = today.plusDays(1);
        calendarAdapter = new CalendarAdapter2(calendarItems, checkInDate, checkOutDate, this, today, end, context);
        recyclerView.setAdapter(calendarAdapter);
    }

    /**
     * Does nothing while the adapter has not been created. Otherwise both dates are set before a
     * single refresh, so the view never redraws with only one of them changed.
     */
    public void notifyCheckInOut(LocalDate checkInDate, LocalDate checkOutDate){
        if(calendarAdapter != null){
            calendarAdapter.setCheckInDate(checkInDate);
            calendarAdapter.setCheckOutDate(checkOutDate);
            calendarAdapter.refresh();
        }
    }
}
