package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Calendar;

/**
 * Month view of a date range: it knows the range's first and second picked day and draws a line
 * under picked and in-between days, and an arrow after a lone first pick.
 */
public abstract class RangedMonthView extends MonthView {

    protected MonthAdapter.CalendarDay mRangeFirstDay;
    protected MonthAdapter.CalendarDay mRangeSecondDay;

    protected final Paint mRangePaint;
    private final int mLineHeight;
    private final int mArrowSize;

    public RangedMonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = (int) (3 * density);
        mArrowSize = (int) (6 * density);
        mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRangePaint.setColor(mSelectedDayColor);
        mRangePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Either day may be null; the second may come before the first.
     */
    public void setRangeParams(MonthAdapter.CalendarDay firstDay, MonthAdapter.CalendarDay secondDay) {
        mRangeFirstDay = firstDay;
        mRangeSecondDay = secondDay;
    }

    protected RangedDatePickerController getController() {
        return (RangedDatePickerController) mController;
    }

    private boolean isInThisMonth(MonthAdapter.CalendarDay day) {
        return day != null && day.year == mYear && day.month == mMonth;
    }

    /**
     * @return true when the day of this month is the first or the second picked day.
     */
    protected boolean isDaySelected(int day) {
        return (isInThisMonth(mRangeFirstDay) && mRangeFirstDay.day == day)
                || (isInThisMonth(mRangeSecondDay) && mRangeSecondDay.day == day);
    }

    /**
     * @return true while only the first day of the range is picked.
     */
    protected boolean isOneDaySelected() {
        return mRangeFirstDay != null && mRangeSecondDay == null;
    }

    /**
     * @return true for a day strictly between the two picked days.
     */
    protected boolean isInsideRange(int year, int month, int day) {
        if (mRangeFirstDay == null || mRangeSecondDay == null) {
            return false;
        }
        Calendar date = new MonthAdapter.CalendarDay(year, month, day).getCalendar();
        Calendar first = mRangeFirstDay.getCalendar();
        Calendar second = mRangeSecondDay.getCalendar();
        Calendar start = first.before(second) ? first : second;
        Calendar end = first.before(second) ? second : first;
        return date.after(start) && date.before(end);
    }

    /**
     * Draws the range line along the bottom of the day cell that starts at startX.
     */
    protected void drawLine(int startX, int stopY, android.graphics.Canvas canvas) {
        int cellWidth = (mWidth - mEdgePadding * 2) / DAYS_IN_WEEK;
        canvas.drawRect(startX, stopY - mLineHeight, startX + cellWidth, stopY, mRangePaint);
    }

    /**
     * Draws a small arrow at the right end of the cell's line, pointing on to the second pick.
     */
    protected void drawArrow(int startX, int stopY, android.graphics.Canvas canvas) {
        int cellWidth = (mWidth - mEdgePadding * 2) / DAYS_IN_WEEK;
        float tipX = startX + cellWidth;
        float centerY = stopY - mLineHeight / 2f;
        Path arrow = new Path();
        arrow.moveTo(tipX, centerY);
        arrow.lineTo(tipX - mArrowSize, centerY - mArrowSize);
        arrow.lineTo(tipX - mArrowSize, centerY + mArrowSize);
        arrow.close();
        canvas.drawPath(arrow, mRangePaint);
    }
}
