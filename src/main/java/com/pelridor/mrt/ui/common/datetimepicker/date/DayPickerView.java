package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Scrolling list of months. The controller gives the visible months and the selected day; the
 * list starts at the selected day's month.
 */
public abstract class DayPickerView extends ListView implements DatePickerDialog.OnDateChangedListener {

    protected DatePickerController mController;
    protected MonthAdapter mAdapter;
    /**
     * Passed in by the screen that builds the picker, for the booking screens' fixed texts.
     */
    protected boolean mIsBookingStaticString;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayPickerView(Context context, DatePickerController controller, boolean isBookingStaticString) {
        super(context);
        mIsBookingStaticString = isBookingStaticString;
        init();
        setController(controller);
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDrawSelectorOnTop(false);
        setDivider(null);
        setItemsCanFocus(true);
        setFastScrollEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void setController(DatePickerController controller) {
        mController = controller;
        mController.registerOnDateChangedListener(this);
        mAdapter = createMonthAdapter(getContext(), controller);
        setAdapter(mAdapter);
        onDateChanged();
    }

    public abstract MonthAdapter createMonthAdapter(Context context, DatePickerController controller);

    /**
     * Shows the selected day again after the controller changed it.
     */
    @Override
    public void onDateChanged() {
        MonthAdapter.CalendarDay selected = mController.getSelectedDay();
        mAdapter.setSelectedDay(selected);
        if (selected != null) {
            int position = mAdapter.getPositionForMonth(selected.year, selected.month);
            if (position >= 0) {
                setSelection(position);
            }
        }
    }

    /**
     * Shows or hides the "book for tonight" popup on today's cell of the months on screen.
     */
    public void handleBookForTonightPopup(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RangedSimpleMonthView) {
                ((RangedSimpleMonthView) child).setPopupDisplayed(show);
            }
        }
    }
}
