/*
 * A calendar grid variant that replaces the base day adapter with an AvailableDaysAdapter and
 * routes check-in, check-out and per-day availability through it. The base constructor's init
 * calls the overridden setupAdapter. Availability updates set or clear the adapter's data and then
 * notify it so the grid redraws.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.draneria.spg.model.SPGDayCalendar;

import java.util.HashMap;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarAvailableDays extends CalendarDays {

    static final Logger logger = LoggerFactory.getLogger(CalendarAvailableDays.class);
    /**
     * Assigned from setupAdapter during the superclass constructor; because it has no field
     * initializer, that assignment is not reset when this class's own initialization runs.
     */
    private AvailableDaysAdapter availableDaysAdapter;
    int cellWidth2;
    int cellHeight2;


    public CalendarAvailableDays(Context context) {
        super(context);
        // The inherited init has already run once from the superclass constructor; this second
        // call redoes the grid setup and, outside edit mode, creates a fresh adapter.
        init();
    }

    public CalendarAvailableDays(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarAvailableDays(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    final String formatMonth(LocalDate date) {
        return date.toString(monthFormatter);
    }


    /**
     * Both availability methods need availableDaysAdapter, which is only created outside the layout editor.
     */
    public void clearAvailability() {
        availableDaysAdapter.clearAvailability();
        availableDaysAdapter.notifyDataSetChanged();
    }

    public void setAvailability(HashMap<String, SPGDayCalendar> availability) {
        availableDaysAdapter.setAvailability(availability);
        availableDaysAdapter.notifyDataSetChanged();
    }


    /**
     * Creates the adapter for the given date range
     */
    @Override
    protected void setupAdapter(LocalDate rangeStart, LocalDate today) {
        availableDaysAdapter = new AvailableDaysAdapter(this, rangeStart, today);
        setAdapter(availableDaysAdapter);
    }

    @Override
    public LocalDate getCheckIn() {
        LocalDate id = ((AvailableDaysAdapter) getAdapter()).checkIn;
        return id == null ? null : id;
    }

    @Override
    public LocalDate getCheckOut() {
        LocalDate od = ((AvailableDaysAdapter) getAdapter()).checkOut;
        return od == null ? null : od;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw has already made this same call; notifyRangeIfChanged fires again only if
        // the items returned are different instances from those it just recorded.
        notifyRangeIfChanged((LocalDate) getItemAtPosition(getFirstVisiblePosition()),
                (LocalDate) getItemAtPosition(getLastVisiblePosition()));
    }


    @Override
    protected void onFinishInflate() {
        // Unlike the base class, no onSizeChanged here recomputes cellWidth2 and cellHeight2, so
        // they keep whatever size was measured when inflation finished.
        super.onFinishInflate();

        // 7 columns (days of the week) by 6 rows
        cellWidth2 = getMeasuredWidth() / 7;
        cellHeight2 = getMeasuredHeight() / 6;
    }


    @Override
    public void setCheckIn(LocalDate date) {
        ((AvailableDaysAdapter) getAdapter()).setCheckIn(date);

    }


    @Override
    public void setCheckOut(LocalDate date) {

        ((AvailableDaysAdapter) getAdapter()).setCheckOut(date);
    }



}
