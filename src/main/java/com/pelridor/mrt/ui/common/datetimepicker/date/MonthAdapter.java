/*
 * Turns the controller's visible date range into month rows and tracks the selected day. getCount,
 * getYearAndMonth and getPositionForMonth each re-read the controller's min and max dates, so rows
 * follow any change there. getView recycles a MonthView, points it at its month and passes the
 * selected day only when it falls in that month. A tap travels from MonthView through onDayClick
 * to onDayTapped, which vibrates, tells the controller, then stores the day and redraws the list.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;

/**
 * One row per month, from the controller's first to its last visible month (today's month and
 * twelve more when it sets none). A tap on a day selects it and tells the controller.
 */
public abstract class MonthAdapter extends BaseAdapter implements MonthView.OnDayClickListener {

    /**
     * Months shown after the first one when the controller gives no last visible date.
     */
    private static final int DEFAULT_MONTHS_AFTER_FIRST = 12;

    protected final Context mContext;
    protected final DatePickerController mController;

    /**
     * May be null when the controller has no selection; isSelectedDayInMonth treats null as no
     * selected day in any month.
     */
    private CalendarDay mSelectedDay;

    public MonthAdapter(Context context, DatePickerController datePickerController) {
        mContext = context;
        mController = datePickerController;
        init();
        // Replaces init's default of today with the controller's day, even when that is null.
        setSelectedDay(mController.getSelectedDay());
    }

    protected void init() {
        mSelectedDay = new CalendarDay(System.currentTimeMillis());
    }

    public abstract MonthView createMonthView(Context context);

    public void setSelectedDay(CalendarDay day) {
        mSelectedDay = day;
        notifyDataSetChanged();
    }

    public CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    protected Calendar getFirstVisibleMonth() {
        // Cloned so that pinning the day below does not change the controller's own calendar; with
        // no minimum the current month is first.
        Calendar first = mController.getMinVisibleDate() != null
                ? (Calendar) mController.getMinVisibleDate().clone() : Calendar.getInstance();
        // Day 1 keeps later month additions from clamping at month end, and only year and month
        // are compared afterwards.
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }

    protected Calendar getLastVisibleMonth() {
        Calendar last;
        if (mController.getMaxVisibleDate() != null) {
            last = (Calendar) mController.getMaxVisibleDate().clone();
        } else {
            last = getFirstVisibleMonth();
            // With no maximum, a first month of March gives March of the next year as the last, so
            // getCount returns 13 rows.
            last.add(Calendar.MONTH, DEFAULT_MONTHS_AFTER_FIRST);
        }
        last.set(Calendar.DAY_OF_MONTH, 1);
        return last;
    }

    /**
     * @return the row of the given month, or -1 when it is not shown.
     */
    public int getPositionForMonth(int year, int month) {
        Calendar first = getFirstVisibleMonth();
        // For a first month of November in year Y (month 10) and February of Y+1 (month 1): 1 * 12
        // + 1 - 10 = 3.
        int position = (year - first.get(Calendar.YEAR)) * 12 + month - first.get(Calendar.MONTH);
        return position >= 0 && position < getCount() ? position : -1;
    }

    @Override
    public int getCount() {
        Calendar first = getFirstVisibleMonth();
        Calendar last = getLastVisibleMonth();
        // Inclusive count, hence the + 1; a maximum earlier than the minimum yields a negative
        // value that is clamped to 0.
        int months = (last.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + last.get(Calendar.MONTH) - first.get(Calendar.MONTH) + 1;
        return Math.max(months, 0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * @return {year, month} of the given row.
     */
    protected int[] getYearAndMonth(int position) {
        Calendar month = getFirstVisibleMonth();
        month.add(Calendar.MONTH, position);
        return new int[]{month.get(Calendar.YEAR), month.get(Calendar.MONTH)};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthView v;
        // Only newly created views get layout params and this adapter as tap listener; recycled
        // views already have both.
        if (convertView instanceof MonthView) {
            v = (MonthView) convertView;
        } else {
            v = createMonthView(parent.getContext());
            v.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            v.setClickable(true);
            v.setOnDayClickListener(this);
        }
        int[] yearMonth = getYearAndMonth(position);
        // -1 tells the MonthView that no day of this month is selected.
        int selectedDay = isSelectedDayInMonth(mSelectedDay, yearMonth[0], yearMonth[1]) ? mSelectedDay.day : -1;
        // reuse resets the row count to 6, and setMonthParams then recomputes it for this month;
        // both request a new layout.
        v.reuse();
        v.setMonthParams(selectedDay, yearMonth[0], yearMonth[1], mController.getFirstDayOfWeek());
        v.invalidate();
        return v;
    }

    protected static boolean isSelectedDayInMonth(CalendarDay day, int year, int month) {
        return day != null && day.year == year && day.month == month;
    }

    @Override
    public void onDayClick(MonthView view, CalendarDay day) {
        if (day != null) {
            onDayTapped(day);
        }
    }

    protected void onDayTapped(CalendarDay day) {
        mController.tryVibrate();
        // If the controller notifies DayPickerView, that view calls setSelectedDay with the
        // controller's day; the call below runs afterwards, so the tapped day remains selected.
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        setSelectedDay(day);
    }

    /**
     * A day of a month: year, zero-based month and day of month.
     */
    public static class CalendarDay implements Parcelable {
        /**
         * Created only by setTime; the constructors that take a Calendar or three ints leave it
         * null, and getCalendar does not use it.
         */
        private Calendar calendar;
        int year;
        int month;
        int day;

        public CalendarDay() {
            setTime(System.currentTimeMillis());
        }

        public CalendarDay(long timeInMillis) {
            setTime(timeInMillis);
        }

        /**
         * Copies the three fields only and keeps no reference to the given calendar.
         */
        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public void set(CalendarDay date) {
            year = date.year;
            month = date.month;
            day = date.day;
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        private void setTime(long timeInMillis) {
            // Created on first use and reused on later calls.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        /**
         * @return a new calendar at the start of this day.
         */
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            // clear() zeroes the time fields, so calendars from two CalendarDays compare by date
            // alone, as getStartDay and getEndDay rely on.
            result.clear();
            result.set(year, month, day);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CalendarDay)) {
                return false;
            }
            CalendarDay other = (CalendarDay) o;
            return year == other.year && month == other.month && day == other.day;
        }

        @Override
        public int hashCode() {
            // Distinct valid days never collide: month is 0 to 11 and day 1 to 31, so each (year,
            // month) key times 31 leaves room for 31 day values.
            return (year * 12 + month) * 31 + day;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(day);
        }

        public static final Creator<CalendarDay> CREATOR = new Creator<CalendarDay>() {
            @Override
            public CalendarDay createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the reads come back as year, month,
                // day, the same order writeToParcel wrote them.
                return new CalendarDay(in.readInt(), in.readInt(), in.readInt());
            }

            @Override
            public CalendarDay[] newArray(int size) {
                return new CalendarDay[size];
            }
        };
    }
}
