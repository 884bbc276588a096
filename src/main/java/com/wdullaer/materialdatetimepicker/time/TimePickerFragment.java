/*
 * Keeps an embedded TimePicker on allowed times. nearestAllowed maps any time to the closest
 * selectable time within the minimum and maximum, or clamps it to those limits when no list is
 * set. onCreateView starts the picker at the nearest allowed form of the argument time, and its
 * change listener snaps each user change the same way before reporting it. The arguments bundle is
 * rewritten on each change, so a recreated view opens on the last allowed pick.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

/**
 * A time picker to embed in another fragment's layout (the platform's clock picker). The times it
 * allows are those between its minimum and maximum and, when a list of selectable times is set, only
 * those: a time outside them moves to the nearest allowed one. Every allowed time the user picks goes
 * to its {@link OnTimeSetListener}.
 */
public class TimePickerFragment extends Fragment {
    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";
    private static final String ARG_SECOND = "second";
    private static final String ARG_24_HOUR = "is24Hour";

    /**
     * Told the time the user picked.
     */
    public interface OnTimeSetListener {
        void onTimeSet(TimePickerFragment view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener mListener;
    private Timepoint mMinTime;
    private Timepoint mMaxTime;
    private Timepoint[] mSelectableTimes;
    private int mAccentColor;
    private TimePicker mTimePicker;
    /**
     * True while the change listener moves the picker itself, so the changes it causes are neither
     * snapped nor reported again.
     */
    private boolean mAdjusting;

    public static TimePickerFragment newInstance(OnTimeSetListener listener, int hourOfDay, int minute, int second, boolean is24HourMode) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hourOfDay);
        args.putInt(ARG_MINUTE, minute);
        args.putInt(ARG_SECOND, second);
        args.putBoolean(ARG_24_HOUR, is24HourMode);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        mListener = listener;
    }

    /**
     * The limits and the selectable times are only stored; they take effect on the next change or
     * the next view creation.
     */
    public void setMinTime(Timepoint minTime) {
        mMinTime = minTime;
    }

    public void setMaxTime(Timepoint maxTime) {
        mMaxTime = maxTime;
    }

    /**
     * Allow only these times (null or empty: every time between the minimum and the maximum).
     */
    public void setSelectableTimes(Timepoint[] selectableTimes) {
        mSelectableTimes = selectableTimes;
    }

    public void setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        // A color of 0 means no tint. Without a view the color is only stored, and onCreateView
        // applies it later.
        if (mTimePicker != null && accentColor != 0) {
            mTimePicker.setForegroundTintList(ColorStateList.valueOf(accentColor));
        }
    }

    /**
     * @return the allowed time nearest to the given one.
     */
    public Timepoint nearestAllowed(Timepoint time) {
        Timepoint best = null;
        if (mSelectableTimes != null && mSelectableTimes.length > 0) {
            for (Timepoint candidate : mSelectableTimes) {
                if (!withinLimits(candidate)) {
                    continue;
                }
                // Keeps the candidate closest in seconds, the first one on a tie: with 10:00 and
                // 10:30 allowed, 10:20 is 1200 s from one and 600 s from the other, so 10:30 wins.
                if (best == null || Math.abs(candidate.toSeconds() - time.toSeconds()) < Math.abs(best.toSeconds() - time.toSeconds())) {
                    best = candidate;
                }
            }
            // When no selectable time lies within the limits, the given time is returned
            // unchanged.
            return best != null ? best : time;
        }
        // Without a list, a time before the minimum becomes the minimum and one after the maximum
        // becomes the maximum.
        if (mMinTime != null && time.compareTo(mMinTime) < 0) {
            return mMinTime;
        }
        if (mMaxTime != null && time.compareTo(mMaxTime) > 0) {
            return mMaxTime;
        }
        return time;
    }

    private boolean withinLimits(Timepoint time) {
        return (mMinTime == null || time.compareTo(mMinTime) >= 0) && (mMaxTime == null || time.compareTo(mMaxTime) <= 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        mTimePicker = new TimePicker(inflater.getContext());
        mTimePicker.setIs24HourView(args.getBoolean(ARG_24_HOUR));
        Timepoint start = nearestAllowed(new Timepoint(args.getInt(ARG_HOUR), args.getInt(ARG_MINUTE), args.getInt(ARG_SECOND)));
        // The start time is placed before the listener is attached, so setting it reports nothing.
        mTimePicker.setHour(start.getHour());
        mTimePicker.setMinute(start.getMinute());
        setAccentColor(mAccentColor);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (mAdjusting) {
                    return;
                }
                // The picker gives no seconds, so 0 is used. An allowed time taken from the list
                // or a limit may still carry seconds, and those are reported.
                Timepoint allowed = nearestAllowed(new Timepoint(hourOfDay, minute, 0));
                if (allowed.getHour() != hourOfDay || allowed.getMinute() != minute) {
                    // setHour and setMinute each fire this listener again. The flag makes those
                    // nested calls return at once, so the user's change is reported only once,
                    // with the allowed time.
                    mAdjusting = true;
                    view.setHour(allowed.getHour());
                    view.setMinute(allowed.getMinute());
                    mAdjusting = false;
                }
                args.putInt(ARG_HOUR, allowed.getHour());
                args.putInt(ARG_MINUTE, allowed.getMinute());
                args.putInt(ARG_SECOND, allowed.getSecond());
                if (mListener != null) {
                    mListener.onTimeSet(TimePickerFragment.this, allowed.getHour(), allowed.getMinute(), allowed.getSecond());
                }
            }
        });
        return mTimePicker;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTimePicker = null;
    }
}
