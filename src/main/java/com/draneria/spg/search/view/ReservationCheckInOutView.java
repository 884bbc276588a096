package com.draneria.spg.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.draneria.spg.R;

import org.joda.time.LocalTime;

/**
 * Displays two {@link com.draneria.spg.search.view.ReservationTimeView}s side-by-side.
 */
public class ReservationCheckInOutView extends LinearLayout {

    /**
     * The check-in date and check-in time view.
     */
    private ReservationTimeView checkInView;

    /**
     * The check-out date and check-out time view.
     */
    private ReservationTimeView checkOutView;


    /**
     * Public constructor.
     *
     * @param context Context to create this view with.
     */
    public ReservationCheckInOutView(Context context) {
        super(context);

        initViews(context, null, 0);
    }

    /**
     * Public constructor.
     *
     * @param context Context to create this view with.
     * @param attrs XML-defined attributes to use with this view.
     */
    public ReservationCheckInOutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs, 0);
    }

    /**
     * Public constructor.
     *
     * @param context Context to create this view with.
     * @param attrs XML-defined attributes to use with this view.
     * @param defStyleAttr Default style to apply to this view.
     */
    public ReservationCheckInOutView(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }


    /**
     * Initialize this view.
     *
     * @param context Context to create this view with.
     * @param attrs XML-defined attributes to use with this view. Can be null.
     * @param defStyle Default style to apply to this view.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // If the layout lacks either time view id, that field stays null and every method below
        // quietly skips it.
        inflate(context, R.layout.view_reservation_check_in_out, this);

        checkInView = (ReservationTimeView) findViewById(R.id.reservation_time_check_in);
        checkOutView = (ReservationTimeView) findViewById(R.id.reservation_time_check_out);
    }


    /**
     * Set the adapter to drive displayed content in the check-in time spinner.
     *
     * @param adapter List of times to display in the spinner.
     * @param selectedIndex Index of initial selected item; ignored when out of range.
     * @param itemSelectedListener Listener for time changes, or null to ignore.
     */
    public void setCheckInSpinnerAdapter(ArrayAdapter<LocalTime> adapter,
                                         int selectedIndex,
                                         AdapterView.OnItemSelectedListener itemSelectedListener) {

        // Same rules as ReservationTimeView.setSpinnerAdapter; a null adapter does nothing.
        if (checkInView != null) {
            checkInView.setSpinnerAdapter(adapter, selectedIndex, itemSelectedListener);
        }
    }


    /**
     * Check-out counterpart of setCheckInSpinnerAdapter, with the same index and null rules.
     */
    public void setCheckOutSpinnerAdapter(ArrayAdapter<LocalTime> adapter,
                                          int selectedIndex,
                                          AdapterView.OnItemSelectedListener itemSelectedListener) {

        if (checkOutView != null) {
            checkOutView.setSpinnerAdapter(adapter, selectedIndex, itemSelectedListener);
        }
    }

    /**
     * Null when the check-in view is missing, so callers must check before use.
     */
    public Spinner getCheckInSpinner() {
        if (checkInView != null) {
            return checkInView.getTimeSpinner();
        } else {
            return null;
        }
    }

    /**
     * Null when the check-out view is missing.
     */
    public Spinner getCheckOutSpinner() {
        if (checkOutView != null) {
            return checkOutView.getTimeSpinner();
        } else {
            return null;
        }
    }


    /**
     * Set/change the check-in date.
     *
     * @param d Date to display for check-in purposes.
     */
    public void setCheckInDate(CharSequence d) {
        if (checkInView != null) {
            checkInView.setDateLabel(d);
        }
    }

    /**
     * Set/change the mode to use when reflecting check-in time. Null is ignored.
     *
     * @param m Mode to switch the check-in time view to.
     */
    public void setCheckInMode(ReservationTimeView.TimeMode m) {
        // Null is filtered here because ReservationTimeView.setMode switches on the value and
        // would throw NullPointerException.
        if (checkInView != null && m != null) {
            checkInView.setMode(m);
        }
    }

    /**
     * Set the check-in time as a string.
     *
     * @param t Check-in time as a string.
     */
    public void setCheckInSpinnerStaticLabel(CharSequence t) {
        // Visible only while the check-in view is in STATIC_LABEL mode; the text is kept across
        // mode changes.
        if (checkInView != null) {
            checkInView.setTimeSpinnerStaticLabel(t);
        }
    }

    /**
     * Set/change the mode to use when reflecting check-out time. Null is ignored.
     *
     * @param m Mode to switch the check-out time view to.
     */
    public void setCheckOutMode(ReservationTimeView.TimeMode m) {
        // Same null filtering as setCheckInMode.
        if (checkOutView != null && m != null) {
            checkOutView.setMode(m);
        }
    }

    /**
     * Set the check-out time as a string.
     *
     * @param t Check-out time as a string.
     */
    public void setCheckOutSpinnerStaticLabel(CharSequence t) {
        if (checkOutView != null) {
            checkOutView.setTimeSpinnerStaticLabel(t);
        }
    }

    /**
     * Set the check-out date.
     *
     * @param d Check-out date as a string.
     */
    public void setCheckoutDate(CharSequence d) {
        // Check-out counterpart of setCheckInDate.
        if (checkOutView != null) {
            checkOutView.setDateLabel(d);
        }
    }

}
