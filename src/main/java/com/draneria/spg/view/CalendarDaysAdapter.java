package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * The days of a {@link CalendarDays} grid, from its first day to its last. A tap on a day before
 * today does nothing. Otherwise the first tap chooses check-in; a later day then chooses
 * check-out, while a day on or before check-in, or any tap once both are chosen, starts over with
 * a new check-in. Every choice is reported to the grid's listener.
 */
class CalendarDaysAdapter extends BaseAdapter {

    private static final int COLOR_SELECTED = 0xFF455A64;
    private static final int COLOR_IN_RANGE = 0xFFCFD8DC;
    private static final int COLOR_PAST = 0xFFBDBDBD;

    protected final CalendarDays calendar;
    protected final Context context;
    protected final LocalDate rangeStart;
    protected final LocalDate today;
    LocalDate checkIn;
    LocalDate checkOut;

    CalendarDaysAdapter(CalendarDays calendar, CalendarDays grid, Context context, LocalDate rangeStart, LocalDate today) {
        this.calendar = grid != null ? grid : calendar;
        this.context = context;
        this.rangeStart = rangeStart;
        this.today = today;
    }

    @Override
    public int getCount() {
        LocalDate end = calendar.rangeEnd != null ? calendar.rangeEnd : today.plusDays(550);
        return Math.max(0, Days.daysBetween(rangeStart, end).getDays() + 1);
    }

    @Override
    public LocalDate getItem(int position) {
        return rangeStart.plusDays(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    void setCheckIn(LocalDate date) {
        checkIn = date;
        if (checkIn == null || (checkOut != null && !checkOut.isAfter(checkIn))) {
            checkOut = null;
        }
        notifyDataSetChanged();
    }

    void setCheckOut(LocalDate date) {
        checkOut = date != null && checkIn != null && date.isAfter(checkIn) ? date : null;
        notifyDataSetChanged();
    }

    /** Applies the tap rules to the day and tells the listener. */
    void onDayTapped(LocalDate day) {
        if (day.isBefore(today)) {
            return;
        }
        if (checkIn == null || checkOut != null || !day.isAfter(checkIn)) {
            checkIn = day;
            checkOut = null;
        } else {
            checkOut = day;
        }
        notifyDataSetChanged();
        calendar.notifyRangeChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            int height = calendar.cellHeight > 0 ? calendar.cellHeight : AbsListView.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        }
        final LocalDate day = getItem(position);
        // The first of each month also names the month.
        cell.setText(day.getDayOfMonth() == 1 && calendar.monthFormatter != null
                ? day.toString(calendar.monthFormatter) + " 1" : String.valueOf(day.getDayOfMonth()));
        boolean selected = day.equals(checkIn) || day.equals(checkOut);
        boolean inRange = checkIn != null && checkOut != null && day.isAfter(checkIn) && day.isBefore(checkOut);
        cell.setBackgroundColor(selected ? COLOR_SELECTED : inRange ? COLOR_IN_RANGE : Color.TRANSPARENT);
        cell.setTextColor(selected ? Color.WHITE : day.isBefore(today) ? COLOR_PAST : Color.BLACK);
        cell.setTypeface(day.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayTapped(day);
            }
        });
        return cell;
    }
}
