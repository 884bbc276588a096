package com.draneria.spg.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.ui.ViewUtils;

import org.joda.time.LocalTime;

/**
 * Shows a label, an optional date label, and either a time spinner or a static time label
 * depending on mode.
 */
public class ReservationTimeView extends LinearLayout {

    /**
     * Default mode.
     */
    private static final TimeMode DEFAULT_MODE = TimeMode.SPINNER;

    /**
     * Label for the time picker.
     */
    private TextView labelView;

    /**
     * Optional date to reference for the times that are being selected.
     */
    private TextView dateLabelView;

    /**
     * The displayed indicator for the time spinner.
     */
    private Spinner timeSpinner;

    /**
     * Static time indicator display rather than the time spinner indicator.
     */
    private TextView staticLabelView;

    /**
     * Separator between the date label and the time spinner. Set to
     * visible/gone as needed.
     */
    private View separatorView;

    /**
     * Mode chosen when this view was initialized.
     */
    private TimeMode mode;


    /**
     * Display modes for the time view.
     */
    public enum TimeMode {
        /**
         * TimeView will display a spinner.
         */
        SPINNER,

        /**
         * TimeView will display a static label.
         */
        STATIC_LABEL
    }

    public ReservationTimeView(Context context) {
        super(context);
        // initView replaces this with the mode read from the attributes, which is SPINNER when the
        // attribute is absent.
        mode = DEFAULT_MODE;

        initView(context, null, 0);
    }

    public ReservationTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = DEFAULT_MODE;

        initView(context, attrs, 0);
    }

    public ReservationTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mode = DEFAULT_MODE;

        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.view_reservation_time, this);
        labelView = (TextView) findViewById(R.id.reservation_time_label);
        dateLabelView = (TextView) findViewById(R.id.reservation_time_date_label);
        timeSpinner = (Spinner) findViewById(R.id.reservation_time_spinner);
        staticLabelView = (TextView) findViewById(R.id.reservation_time_spinner_static_label);
        separatorView = findViewById(R.id.reservation_time_date_spinner_separator);

        boolean useMode = true;
        String label = null;

        // Default style attribute and resource are both 0, so only attrs and the theme supply
        // values.
        final TypedArray styledAttributes = context
                .getTheme()
                .obtainStyledAttributes(
                        attrs,
                        AppResourceIds.StyleableAttrs.ReservationTimeView,
                        0,
                        0);
        try {
            // index 1: label text, index 0: whether to use the spinner
            label = styledAttributes.getString(1);
            useMode = styledAttributes.getBoolean(0, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws; it must not
            // be read afterward.
            styledAttributes.recycle();
        }

        // This is the last assignment of mode; later setMode calls do not change what getMode
        // returns.
        mode = useMode ? TimeMode.SPINNER : TimeMode.STATIC_LABEL;
        setMode(mode);

        // An empty or missing label leaves the layout's own label text.
        if (!TextUtils.isEmpty(label)) {
            setLabel(label);
        }
    }

    /**
     * Set the adapter to drive the time spinner. Does nothing when the adapter is null.
     *
     * @param adapter List of times to display in the spinner.
     * @param selectedIndex Index of initial selected item; ignored when out of range.
     * @param itemSelectedListener Listener for time changes, or null to ignore.
     */
    public void setSpinnerAdapter(ArrayAdapter<LocalTime> adapter,
                                  int selectedIndex,
                                  AdapterView.OnItemSelectedListener itemSelectedListener) {

        if (adapter != null && timeSpinner != null) {
            // Tint the spinner background.
            timeSpinner.getBackground().setColorFilter(
                ContextCompat.getColor(getContext(),
                    R.color.grey_A9),
                PorterDuff.Mode.SRC_ATOP);

            timeSpinner.setAdapter(adapter);

            // A null listener keeps any previously set listener instead of clearing it.
            if (itemSelectedListener != null) {
                timeSpinner.setOnItemSelectedListener(itemSelectedListener);
            }

            // An out-of-range index leaves the spinner's default selection.
            if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
                timeSpinner.setSelection(selectedIndex);
            }
        }
    }

    /**
     * Retrieve the mode chosen when this view was initialized.
     *
     * @return The mode.
     */
    public ReservationTimeView.TimeMode getMode() {
        return mode;
    }

    /**
     * Get the time selector (spinner). It can then have a listener assigned to it or validations
     * can be done on the selected value through
     * {@link android.widget.Spinner#getSelectedItem()}.
     *
     * @return The spinner view this class manages
     */
    public Spinner getTimeSpinner() {
        return timeSpinner;
    }


    /**
     * Set the date that the time choices will reference.
     *
     * @param d Date that is currently being referenced by the time views, when applicable.
     */
    public void setDateLabel(CharSequence d) {
        ViewUtils.setText(dateLabelView, d);
    }

    /**
     * Set the descriptive label.
     *
     * @param l Descriptive label for this object.
     */
    public void setLabel(CharSequence l) {
        ViewUtils.setText(labelView, l);
    }

    /**
     * Set the mode to use when showing the time view UI.
     *
     * @param m Mode to switch the ReservationTimeView to.
     */
    public void setMode(TimeMode m) {

        // A null mode throws NullPointerException here. The separator always shares the spinner's
        // visibility; the label and date label are never touched.
        switch (m) {
            case SPINNER:
                ViewUtils.setVisibility(View.GONE,
                    new View[]{staticLabelView});
                ViewUtils.setVisibility(View.VISIBLE,
                    new View[]{separatorView,
                    timeSpinner});
                break;

            case STATIC_LABEL:
                ViewUtils.setVisibility(View.GONE,
                    new View[]{separatorView,
                    timeSpinner});
                ViewUtils.setVisibility(View.VISIBLE,
                    new View[]{staticLabelView});
                break;

            default:
                // Not a mode implemented by this view.
                break;
        }
    }

    /**
     * Set the text to display when in the STATIC_LABEL mode.
     *
     * @param t Text to display. Depending on what mode is active, this may not display to the user
     *          at all.
     */
    public void setTimeSpinnerStaticLabel(CharSequence t) {
        // The text is kept while in SPINNER mode and appears once STATIC_LABEL is set.
        ViewUtils.setText(staticLabelView, t);
    }

}
