package com.wdullaer.materialdatetimepicker.date;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker to embed in another fragment's layout (the platform's calendar picker): it starts on
 * the given day, keeps to the minimum and maximum dates, and reports every day the user picks to its
 * {@link OnDateSetListener} (months zero-based, as Calendar.MONTH).
 */
public class DatePickerFragment extends Fragment {
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";

    /**
     * Told the day the user picked.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private boolean mAutoDismiss;
    private int mAccentColor;
    private DatePicker mDatePicker;

    public static DatePickerFragment newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, monthOfYear);
        args.putInt(ARG_DAY, dayOfMonth);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        mListener = listener;
    }

    public void setMinDate(Calendar minDate) {
        mMinDate = minDate;
        if (mDatePicker != null && minDate != null) {
            mDatePicker.setMinDate(minDate.getTimeInMillis());
        }
    }

    public void setMaxDate(Calendar maxDate) {
        mMaxDate = maxDate;
        if (mDatePicker != null && maxDate != null) {
            mDatePicker.setMaxDate(maxDate.getTimeInMillis());
        }
    }

    /**
     * An embedded picker has no window of its own to close: with auto-dismiss on, a pick is handed to
     * the listener at once (the host then moves on), which is also what happens with it off.
     */
    public void autoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public boolean isAutoDismiss() {
        return mAutoDismiss;
    }

    /**
     * Tint the picker's controls with this color.
     */
    public void setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        if (mDatePicker != null) {
            applyAccent();
        }
    }

    public int getAccentColor() {
        return mAccentColor;
    }

    private void applyAccent() {
        if (mAccentColor != 0) {
            mDatePicker.setForegroundTintList(ColorStateList.valueOf(mAccentColor));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDatePicker = new DatePicker(inflater.getContext());
        if (mMinDate != null) {
            mDatePicker.setMinDate(mMinDate.getTimeInMillis());
        }
        if (mMaxDate != null) {
            mDatePicker.setMaxDate(mMaxDate.getTimeInMillis());
        }
        applyAccent();
        Bundle args = getArguments();
        mDatePicker.init(args.getInt(ARG_YEAR), args.getInt(ARG_MONTH), args.getInt(ARG_DAY), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Bundle arguments = getArguments();
                arguments.putInt(ARG_YEAR, year);
                arguments.putInt(ARG_MONTH, monthOfYear);
                arguments.putInt(ARG_DAY, dayOfMonth);
                if (mListener != null) {
                    mListener.onDateSet(DatePickerFragment.this, year, monthOfYear, dayOfMonth);
                }
            }
        });
        return mDatePicker;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDatePicker = null;
    }
}
