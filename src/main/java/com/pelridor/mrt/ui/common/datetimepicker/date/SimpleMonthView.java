/*
 * Draws one day cell of a month grid: a filled circle behind the selected day, then the day number
 * in a colour chosen by a fixed priority.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Month view that marks the selected day with a circle and greys out days that cannot be picked.
 */
public class SimpleMonthView extends MonthView {

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day,
                             int x, int y, int startX, int stopX, int startY, int stopY) {
        if (mSelectedDay == day) {
            // Half the shorter cell side, so the circle fits any cell shape; a 40 by 30 cell gives
            // a radius of 15.
            float radius = Math.min(stopX - startX, stopY - startY) / 2f;
            canvas.drawCircle(x, (startY + stopY) / 2f, radius, mSelectedCirclePaint);
        }
        // Branch order sets precedence: an out-of-range day stays greyed even when it is selected
        // or today.
        if (isOutOfRange(year, month, day)) {
            mMonthNumPaint.setColor(mDisabledDayTextColor);
        } else if (mSelectedDay == day) {
            mMonthNumPaint.setColor(0xFFFFFFFF);
        } else if (mHasToday && mToday == day) {
            mMonthNumPaint.setColor(mTodayNumberColor);
        } else {
            mMonthNumPaint.setColor(mDayTextColor);
        }
        // Set on every call because the paint is shared by all cells.
        mMonthNumPaint.setFakeBoldText(mHasToday && mToday == day);
        canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);
    }
}
