package com.wdullaer.materialdatetimepicker.time;

/**
 * The time picker dialog (the library's {@link TimePickerDialog}) with a listener that is told which
 * dialog the time came from as this type; shown through the activity's framework FragmentManager.
 */
public class TimePickerDialogFragment extends TimePickerDialog {

    /**
     * Told the time the user set.
     */
    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialogFragment view, int hourOfDay, int minute, int second);
    }

    public static TimePickerDialogFragment newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.initialize(null, hourOfDay, minute, 0, is24HourMode);
        fragment.setOnTimeSetListener(listener);
        return fragment;
    }

    public void setOnTimeSetListener(final OnTimeSetListener listener) {
        if (listener == null) {
            super.setOnTimeSetListener((TimePickerDialog.OnTimeSetListener) null);
            return;
        }
        super.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                listener.onTimeSet(TimePickerDialogFragment.this, hourOfDay, minute, second);
            }
        });
    }
}
