/*
 * Adapter that turns each list position into one month view and tracks a two-day range. The first
 * pick lives in the base adapter's selected day, and the second lives in mSecondSelectedDay.
 * getView recycles or builds a RangedMonthView and hands it both picks for that month. onDayTapped
 * decides whether a tap starts a new range or closes the current one, then reports it to the
 * controller.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Month adapter of a date range. The first tap picks the range's first day, the next tap its
 * second day; a tap after that, or on the first day again, starts a new range.
 */
public abstract class RangedMonthAdapter extends MonthAdapter {

    /**
     * Null while no day, or only the first day, is picked; its starting value comes from the
     * controller in the constructor.
     */
    private CalendarDay mSecondSelectedDay;

    public RangedMonthAdapter(Context context, RangedDatePickerController datePickerController) {
        super(context, datePickerController);
        mSecondSelectedDay = datePickerController.getSecondSelectedDay();
    }

    public abstract RangedMonthView createRangedMonthView(Context context);

    protected RangedDatePickerController getRangedController() {
        return (RangedDatePickerController) mController;
    }

    public void setSecondSelectedDay(CalendarDay day) {
        mSecondSelectedDay = day;
        notifyDataSetChanged();
    }

    public CalendarDay getSecondSelectedDay() {
        return mSecondSelectedDay;
    }

    /**
     * Forgets both picked days.
     */
    public void clearDates() {
        mSecondSelectedDay = null;
        setSelectedDay(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RangedMonthView v;
        // Only a RangedMonthView is reused; any other recycled view is dropped, and a new one is
        // built and wired to this adapter's tap listener.
        if (convertView instanceof RangedMonthView) {
            v = (RangedMonthView) convertView;
        } else {
            v = createRangedMonthView(parent.getContext());
            v.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            v.setClickable(true);
            v.setOnDayClickListener(this);
        }
        int[] yearMonth = getYearAndMonth(position);
        CalendarDay first = getSelectedDay();
        // -1 tells the view that the first pick is in another month, e.g. a first pick on 3 March
        // while binding April.
        int selectedDay = isSelectedDayInMonth(first, yearMonth[0], yearMonth[1]) ? first.day : -1;
        v.reuse();
        v.setRangeParams(first, mSecondSelectedDay);
        v.setMonthParams(selectedDay, yearMonth[0], yearMonth[1], mController.getFirstDayOfWeek());
        v.invalidate();
        return v;
    }

    @Override
    protected void onDayTapped(CalendarDay day) {
        mController.tryVibrate();
        CalendarDay first = getSelectedDay();
        // A new range starts when nothing is picked, when a range is already complete, or when the
        // first day is tapped again; e.g. with first=5 and no second, a tap on 9 sets 9 as the
        // second day, and a later tap on 12 makes 12 the new first day.
        if (first == null || mSecondSelectedDay != null || first.equals(day)) {
            mSecondSelectedDay = null;
            mController.onDayOfMonthSelected(day.year, day.month, day.day);
            setSelectedDay(day);
        } else {
            getRangedController().onSecondDayOfMonthSelected(day.year, day.month, day.day);
            // The second day may come before the first; no order is enforced here.
            setSecondSelectedDay(day);
        }
    }
}
