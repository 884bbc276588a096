package com.draneria.spg.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * View showing a date as a big month/day line and a smaller day-of-week/year line.
 */
public class LittleBigDate extends LinearLayout {

    TextView bigDateView;
    TextView smallDateView;

    public LittleBigDate(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public LittleBigDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public LittleBigDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @TargetApi(21)
    public LittleBigDate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    /**
     * Applies the attributes for this view.
     *
     * @param context the context for inflating the view
     * @param attrs the attributes for styling the view.  If no attributes are given, will use base values
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.littlebigdate, this);
        bigDateView = (TextView) findViewById(R.id.littlebigdate_bigdate);
        smallDateView = (TextView) findViewById(R.id.littlebigdate_smallday);

        // Attributes that are missing yield size 0 and colour 0, which is fully transparent, so
        // callers must set both for the text to show.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.LittleBigDate, 0, 0);
        try {
            float bigDateTextSize = a.getDimension(0, 0);
            int bigDateColor = a.getColor(1, 0);
            int smallDateColor = a.getColor(2, 0);
            boolean hasTextShadow = a.getBoolean(3, false);

            // The size is applied in raw pixels because getDimension has already converted it.
            bigDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigDateTextSize);
            bigDateView.setTextColor(bigDateColor);
            if (hasTextShadow) {
                // A one-pixel black shadow, offset one pixel down, on both lines.
                bigDateView.setShadowLayer(1, 0, 1, ContextCompat.getColor(context, R.color.black));
                smallDateView.setShadowLayer(1, 0, 1, ContextCompat.getColor(context, R.color.black));
            }

            // Amount that the small date is smaller than the big date is directly proportional
            smallDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigDateTextSize/2.3f);
            smallDateView.setTextColor(smallDateColor);
        } finally {
            a.recycle();
        }
    }

    public TextView getBigDate() {
        return bigDateView;
    }

    public TextView getSmallDate() {
        return smallDateView;
    }

    /**
     * Sets the date using the given long.
     *
     * @param date epoch time in milliseconds
     */
    public void setDate(long date) {

        // The millisecond value is read in UTC, so the calendar day shown is the UTC day, whatever
        // the device zone.
        DateTime dateTime = new DateTime(date, DateTimeZone.UTC);
        setDate(dateTime);
    }

    /**
     * Sets the date using the given DateTime object.
     *
     * @param dateTime date object
     */
    public void setDate(DateTime dateTime) {

        // Big date
        String month = dateTime.monthOfYear().getAsShortText().toUpperCase();
        // The month name, day of week and their upper-casing follow the default locale.
        String day = String.valueOf(dateTime.dayOfMonth().get());
        bigDateView.setText(String.format(getContext().getString(R.string.littlebigdate_bigdate),
                month,
                day,
                getContext().getString(R.string.one_day)));

        // Small date
        String dayOfWeek = dateTime.dayOfWeek().getAsShortText().toUpperCase();
        String year = String.valueOf(dateTime.year().get());
        smallDateView.setText(String.format(getContext().getString(R.string.littlebigdate_smalldate),
                dayOfWeek,
                year));
    }
}
