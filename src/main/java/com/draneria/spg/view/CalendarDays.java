/*
 * A seven-column GridView of days that starts on the Sunday on or before today and reaches 550
 * days ahead. It is backed by a CalendarDaysAdapter that holds the check-in and check-out dates.
 * init sets up the grid and the date range, then creates the adapter through the overridable
 * setupAdapter, which subclasses replace. Each draw reports the first and last visible dates to a
 * weakly held listener when they change, and scrollToDate positions the grid by counting days from
 * that starting Sunday.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarDays extends GridView {
    private CalendarDaysAdapter adapter;
    protected LocalDate today;
    protected LocalDate rangeStart;
    protected LocalDate rangeEnd;
    private LocalDate lastCheckIn;
    private LocalDate lastCheckOut;
    /**
     * Held weakly, so the registering object must keep its own strong reference or callbacks
     * silently stop.
     */
    private WeakReference<OnDateRangeChangeListener> listener;
    int cellWidth;
    int cellHeight;
    protected DateTimeFormatter monthFormatter;

    public CalendarDays(Context context) {
        super(context);
        init();
    }

    public CalendarDays(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarDays(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private String formatMonth(LocalDate date) {
        return date.toString(monthFormatter);
    }

    public void scrollToDate(LocalDate date) {
        // We don't want to do this right here, because we want the view to be rendered completely
        // before we try it.  So schedule the action to run later.

        Calendar reference = Calendar.getInstance();
        // Walks back to the Sunday the grid starts on.
        while (Calendar.SUNDAY != reference.get(Calendar.DAY_OF_WEEK)) {
            reference.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Counts whole days from that Sunday, at the current time of day, until passing the start
        // of the target date. Example: from a Sunday morning to a date 14 days later, the loop
        // stops after 14 steps, so daysBetween is 14, and after backing up two weeks the selection
        // becomes position 0.
        int daysBetween = 0;
        while (reference.getTime().before(date.toDate())) {
            reference.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        //back up two weeks and make sure our scrolling isn't past the end of our calendar
        daysBetween = daysBetween - 14;

        // The position is capped at the adapter's item count.
        final int finalDaysBetween = Math.min(daysBetween, getCount());

        post(new Runnable() {
            @Override
            public void run() {
                setSelection(finalDaysBetween);
            }
        });
    }

    /**
     * Creates the adapter for the given date range
     */
    protected void setupAdapter(LocalDate rangeStart, LocalDate today) {
        adapter = new CalendarDaysAdapter(this, this, getContext(), rangeStart, today);
        setAdapter(adapter);
    }

    /**
     * Reports the adapter's current check-in and check-out, unlike notifyRangeIfChanged, which
     * reports the visible dates.
     */
    protected void notifyRangeChanged() {
        OnDateRangeChangeListener callback = listener.get();
        if (callback != null) {
            callback.onDateRangeChanged(this.getCheckIn(), this.getCheckOut());
        }
    }

    protected void init() {
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setHorizontalSpacing(0);
        setVerticalSpacing(1);
        setStretchMode(STRETCH_COLUMN_WIDTH);

        LocalDate now = LocalDate.now();
        today = new LocalDate();
        // Back up to the start of the week
        LocalDate rangeStart = now;
        // Example: on a Wednesday this steps back three days, so the grid's first cell is a Sunday
        // and its columns line up with the week.
        while (rangeStart.getDayOfWeek() != DateTimeConstants.SUNDAY) {
            rangeStart = rangeStart.minusDays(1);
        }
        this.rangeStart = new LocalDate(rangeStart);
        rangeEnd = new LocalDate(today);
        rangeEnd = rangeEnd.plusDays(550);

        monthFormatter = DateTimeFormat.forPattern("MMM").withChronology(ISOChronology.getInstanceUTC());


        // In the layout editor no adapter is created, so the methods that cast getAdapter need a
        // running app.
        if (!isInEditMode()) {
            setupAdapter(this.rangeStart, today);
        }
    }

    public LocalDate getCheckIn() {
        LocalDate id = ((CalendarDaysAdapter) getAdapter()).checkIn;
        return id == null ? null : id;
    }

    public LocalDate getCheckOut() {
        LocalDate od = ((CalendarDaysAdapter) getAdapter()).checkOut;
        return od == null ? null : od;
    }

    protected void notifyRangeIfChanged(LocalDate firstVisibleDate, LocalDate lastVisibleDate) {
        OnDateRangeChangeListener callback = listener == null ? null : listener.get();
        // lastCheckIn and lastCheckOut hold the last reported visible dates, not stay dates. They
        // are compared by reference, so any different instance counts as a change.
        if (callback != null && (lastCheckIn != firstVisibleDate || lastCheckOut != lastVisibleDate)) {
            lastCheckIn = firstVisibleDate;
            lastCheckOut = lastVisibleDate;
            callback.onDateRangeSelected(firstVisibleDate, lastVisibleDate);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        notifyRangeIfChanged((LocalDate) getItemAtPosition(getFirstVisiblePosition()),
                (LocalDate) getItemAtPosition(getLastVisiblePosition()));
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 7 columns (days of the week) by 6 rows
        cellWidth = getMeasuredWidth() / 7;
        cellHeight = getMeasuredHeight() / 6;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cell size is recomputed from the new dimensions here, since at onFinishInflate the view
        // may not yet be measured.
        super.onSizeChanged(w, h, oldw, oldh);

        // 7 columns (days of the week) by 6 rows
        cellWidth = w / 7;
        cellHeight = h / 6;
    }

    public void setCheckIn(LocalDate date) {
        ((CalendarDaysAdapter) getAdapter()).setCheckIn(date);

    }

    public void setCheckOut(LocalDate date) {
        ((CalendarDaysAdapter) getAdapter()).setCheckOut(date);
    }

    public void setOnDateRangeChangeListener(OnDateRangeChangeListener listener) {
        this.listener = new WeakReference<OnDateRangeChangeListener>(listener);
    }

}
