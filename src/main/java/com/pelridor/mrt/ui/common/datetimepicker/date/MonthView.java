/*
 * Measures and paints one calendar month and turns touches into day picks. setMonthParams, called
 * after reuse, fixes the month, selected day, week start and today marker, and computes the row
 * count that onMeasure uses for height. onDraw paints the title, weekday initials and numbers;
 * drawMonthNums walks the days left to right, wraps every seven columns, and hands each cell to
 * the subclass's drawMonthDay. On touch release, getDayFromLocation maps the point to a day with
 * the same geometry, isOutOfRange drops days outside the controller's limits, and the listener
 * receives the rest.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * Draws one month: its title, the weekday initials and a grid of day numbers, one week a row.
 * Subclasses draw each day through drawMonthDay. A tap on a day goes to the OnDayClickListener.
 */
public abstract class MonthView extends View {

    protected static final int DAYS_IN_WEEK = 7;
    private static final int MAX_ROWS = 6;

    /**
     * May be null; isOutOfRange then uses today as the earliest day and sets no latest day.
     */
    protected DatePickerController mController;

    protected final Paint mMonthNumPaint;
    protected final Paint mMonthTitlePaint;
    protected final Paint mMonthDayLabelPaint;
    protected final Paint mSelectedCirclePaint;

    protected int mDayTextColor = Color.rgb(0x33, 0x33, 0x33);
    protected int mTodayNumberColor = Color.rgb(0x1C, 0x1C, 0x1C);
    protected int mDisabledDayTextColor = Color.rgb(0xBB, 0xBB, 0xBB);
    protected int mSelectedDayColor = Color.rgb(0xB8, 0x4C, 0x16);

    protected final int mMonthHeaderSize;
    protected final int mRowHeight;
    protected final int mDayNumberTextSize;
    protected int mEdgePadding = 0;

    protected int mWidth;
    protected int mYear;
    protected int mMonth;
    /**
     * -1 means no day of this month is selected.
     */
    protected int mSelectedDay = -1;
    protected boolean mHasToday;
    protected int mToday = -1;
    protected int mWeekStart = Calendar.SUNDAY;
    protected int mNumDays = 31;
    /**
     * Equal to the number of days, so only real days are drawn, with no blank cells before or
     * after them.
     */
    protected int mNumCells = mNumDays;
    /**
     * Six rows is the most any month needs: a 31-day month whose first day is the last column
     * needs 6 + 31 = 37 cells.
     */
    protected int mNumRows = MAX_ROWS;

    private OnDayClickListener mOnDayClickListener;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mMonthHeaderSize = (int) (56 * density);
        mRowHeight = (int) (44 * density);
        mDayNumberTextSize = (int) (16 * density);

        mMonthTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMonthTitlePaint.setTextSize(16 * density);
        mMonthTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mMonthTitlePaint.setColor(mDayTextColor);
        mMonthTitlePaint.setTextAlign(Paint.Align.CENTER);

        mMonthDayLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMonthDayLabelPaint.setTextSize(12 * density);
        mMonthDayLabelPaint.setColor(mDayTextColor);
        mMonthDayLabelPaint.setTextAlign(Paint.Align.CENTER);

        mMonthNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMonthNumPaint.setTextSize(mDayNumberTextSize);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumPaint.setFakeBoldText(false);

        mSelectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedCirclePaint.setColor(mSelectedDayColor);
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);
    }

    public void setDatePickerController(DatePickerController controller) {
        mController = controller;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    /**
     * @param selectedDay the selected day of this month, or -1.
     * @param month       zero-based.
     */
    public void setMonthParams(int selectedDay, int year, int month, int weekStart) {
        mSelectedDay = selectedDay;
        mYear = year;
        mMonth = month;
        mWeekStart = weekStart;

        Calendar today = Calendar.getInstance();
        // Today is read when the params are set, so a view kept across midnight marks the old day
        // until it is set again.
        mHasToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        mToday = mHasToday ? today.get(Calendar.DAY_OF_MONTH) : -1;

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        mNumDays = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        mNumCells = mNumDays;
        // Rounds the cells up to whole weeks; a 30-day month starting on Saturday with a Sunday
        // week start gives (6 + 30 + 6) / 7 = 6 rows, and a 28-day month starting on the week
        // start gives 34 / 7 = 4.
        mNumRows = (findDayOffset(first.get(Calendar.DAY_OF_WEEK)) + mNumDays + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
        requestLayout();
    }

    public void reuse() {
        mNumRows = MAX_ROWS;
        requestLayout();
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    private int findDayOffset(int dayOfWeekOfFirst) {
        // Column of the month's first day, from 0 to 6; with a Monday (2) week start and a first
        // on Sunday (1), the result is 1 + 7 - 2 = 6.
        return (dayOfWeekOfFirst < mWeekStart ? dayOfWeekOfFirst + DAYS_IN_WEEK : dayOfWeekOfFirst) - mWeekStart;
    }

    private int findDayOffset() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth, 1);
        return findDayOffset(first.get(Calendar.DAY_OF_WEEK));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the row count alone and ignores the parent's height constraint; width
        // takes the size offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                mRowHeight * mNumRows + mMonthHeaderSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Drawing and hit-testing both divide this width into seven columns.
        mWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMonthTitle(canvas);
        drawWeekDayLabels(canvas);
        drawMonthNums(canvas);
    }

    protected void drawMonthTitle(Canvas canvas) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear, mMonth, 1);
        // Equal start and end with FORMAT_NO_MONTH_DAY gives a month-and-year title, centred
        // horizontally with its baseline at half the header height.
        String title = DateUtils.formatDateRange(getContext(), month.getTimeInMillis(), month.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        canvas.drawText(title, mWidth / 2f, mMonthHeaderSize / 2f, mMonthTitlePaint);
    }

    protected void drawWeekDayLabels(Canvas canvas) {
        // Initials sit with their baseline 8dp above the bottom of the header.
        int y = mMonthHeaderSize - (int) (8 * getResources().getDisplayMetrics().density);
        float dayWidthHalf = (mWidth - mEdgePadding * 2) / (DAYS_IN_WEEK * 2f);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday), so the remainder matches
            // directly except 0, which stands for 7; with a Sunday week start, i = 6 gives 0 and
            // thus Saturday.
            int calendarDay = (i + mWeekStart) % DAYS_IN_WEEK;
            day.set(Calendar.DAY_OF_WEEK, calendarDay == 0 ? Calendar.SATURDAY : calendarDay);
            String label = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            float x = (2 * i + 1) * dayWidthHalf + mEdgePadding;
            // Only the first letter of the short weekday name is drawn.
            canvas.drawText(label.substring(0, 1), x, y, mMonthDayLabelPaint);
        }
    }

    protected void drawMonthNums(Canvas canvas) {
        float dayWidthHalf = (mWidth - mEdgePadding * 2) / (DAYS_IN_WEEK * 2f);
        // First row's baseline: half of the row height plus half of the text size below the
        // header; a 44 px row and 16 px text give 30 px.
        int y = (int) ((mRowHeight + mMonthNumPaint.getTextSize()) / 2) + mMonthHeaderSize;
        // Column in which day 1 is drawn.
        int j = findDayOffset();
        for (int dayNumber = 1; dayNumber <= mNumCells; dayNumber++) {
            int x = (int) ((2 * j + 1) * dayWidthHalf + mEdgePadding);
            // Same distance as y has below the row's top, so startY is the top of the current row
            // and stopY its bottom.
            int yRelativeToDay = (int) ((mRowHeight + mMonthNumPaint.getTextSize()) / 2);
            int startX = (int) (x - dayWidthHalf);
            int stopX = (int) (x + dayWidthHalf);
            int startY = y - yRelativeToDay;
            int stopY = startY + mRowHeight;
            drawMonthDay(canvas, mYear, mMonth, dayNumber, x, y, startX, stopX, startY, stopY);
            j++;
            // After the seventh column, continue in column 0 one row lower.
            if (j == DAYS_IN_WEEK) {
                j = 0;
                y += mRowHeight;
            }
        }
    }

    /**
     * Draws one day. (x, y) is where the number's baseline is centred; the other four bound the
     * day's cell.
     */
    public abstract void drawMonthDay(Canvas canvas, int year, int month, int day,
                                      int x, int y, int startX, int stopX, int startY, int stopY);

    /**
     * @return the day of month under the point, or -1 outside the days.
     */
    public int getDayFromLocation(float x, float y) {
        int dayStart = mEdgePadding;
        // Touches in the header or in the side padding hit no day.
        if (x < dayStart || x > mWidth - mEdgePadding || y < mMonthHeaderSize) {
            return -1;
        }
        int row = (int) (y - mMonthHeaderSize) / mRowHeight;
        // Column from the share of the width; with width 700, no padding and x = 350, 350 * 7 /
        // 700 = 3, the fourth column.
        int column = (int) ((x - dayStart) * DAYS_IN_WEEK / (mWidth - dayStart - mEdgePadding));
        // Inverse of drawMonthNums; with a first-day offset of 3, row 0 and column 2 give 0, a
        // blank cell before day 1, so -1 is returned.
        int day = column - findDayOffset() + 1 + row * DAYS_IN_WEEK;
        return day < 1 || day > mNumDays ? -1 : day;
    }

    /**
     * A day is out of range before the first visible date (today when none is set) or after the
     * last selectable date.
     */
    protected boolean isOutOfRange(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        // Compared at the start of the day, so the time of day in the controller's date or in the
        // current time does not matter.
        Calendar min = mController != null && mController.getMinVisibleDate() != null
                ? startOfDay(mController.getMinVisibleDate()) : startOfDay(Calendar.getInstance());
        if (date.before(min)) {
            return true;
        }
        // No maximum selectable date means no upper limit.
        Calendar max = mController != null ? mController.getMaxSelectableDate() : null;
        return max != null && date.after(startOfDay(max));
    }

    private static Calendar startOfDay(Calendar calendar) {
        // Keeps only the date in the default time zone, matching how date above is built.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return start;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release picks a day; returning true for every event, including the first touch,
        // keeps this view receiving the gesture so the release arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            // getDayFromLocation returns -1 or a day from 1, so this passes only real days.
            if (day >= 0) {
                onDayClick(day);
            }
        }
        return true;
    }

    private void onDayClick(int day) {
        // Out-of-range taps are dropped without telling the listener.
        if (isOutOfRange(mYear, mMonth, day)) {
            return;
        }
        if (mOnDayClickListener != null) {
            // A new CalendarDay is built on each tap, so the listener may keep it.
            mOnDayClickListener.onDayClick(this, new MonthAdapter.CalendarDay(mYear, mMonth, day));
        }
    }

    public interface OnDayClickListener {
        void onDayClick(MonthView view, MonthAdapter.CalendarDay day);
    }
}
