/*
 * A two-line date display. The large line is built from the uppercased short month and the day of
 * month, and the small line from the uppercased short weekday and the year. init inflates the
 * layout and applies size, colors and an optional shadow from styled attributes. setDate fills
 * both lines from a DateTime or from epoch milliseconds read in UTC.
 */
package com.draneria.spg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.torlator.ui.brfont.BRFontTextView;
import com.draneria.spg.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Presents a typical "LittleBigDate" on two lines.  Font size and colors can be customized
 * in XML, and the class is set using a Long from System.currentTimeMillis()
 */
public class LittleBigDate extends LinearLayout {

    BRFontTextView bigDate;
    BRFontTextView smallDay;

    public LittleBigDate(Context context) {
        super(context);
        init(context, null);
    }

    public LittleBigDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LittleBigDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LittleBigDate(Context context, AttributeSet attrs, int defaultStyle, int styleRes) {
        super(context, attrs, defaultStyle, styleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.littlebigdate, this);
        bigDate = (BRFontTextView) findViewById(R.id.littlebigdate_bigdate);
        smallDay = (BRFontTextView) findViewById(R.id.littlebigdate_smallday);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LittleBigDate, 0, 0);

        // Missing attributes fall back to 0, giving a zero text size and a transparent color
        // value.
        try {
            // MEASUREMENTS AND SETTINGS
            final float mediumTextPx = a.getDimension(2, 0);
            final int mediumTextColor = a.getColor(0, 0);
            final int smallTextColor = a.getColor(1, 0);
            final boolean mediumShadow = a.getBoolean(3, false);
            bigDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextPx);
            bigDate.setTextColor(mediumTextColor);
            if (mediumShadow) {
                // When the shadow flag is set, both lines get the same black shadow with a
                // one-pixel radius, offset one pixel downward.
                bigDate.setShadowLayer(1f, 0f, 1f, context.getResources().getColor(R.color.black));
                smallDay.setShadowLayer(1f, 0f, 1f, context.getResources().getColor(R.color.black));
            }
            // The small line scales with the large one: a 46 px large size gives 20 px.
            smallDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextPx / 2.3f);
            smallDay.setTextColor(smallTextColor);
        } finally {
            // Recycled in finally so the TypedArray is released even if applying a value throws.
            a.recycle();
        }
    }

    /**
     * Set the date for presentation from milliseconds, in UTC
     */
    public void setDate(long timeMillis) {
        // The millis are read in UTC, so the shown day is the UTC calendar day; for instance,
        // 23:00 in a zone five hours behind UTC shows the following day.
        setDate(new DateTime(timeMillis, DateTimeZone.UTC));
    }

    /**
     * Set the date for presentation
     */
    public void setDate(DateTime date) {
        // Set the date
        String bigMonth = date.monthOfYear().getAsShortText().toUpperCase();
        String bigDay = String.valueOf(date.dayOfMonth().get());
        String bigDate = String.format(getContext().getString(R.string.littlebigdate_bigdate), bigMonth, bigDay, getContext().getString(R.string.one_day));
        this.bigDate.setText(bigDate);

        // Set the formatted friendly date
        String dayOfWeek = date.dayOfWeek().getAsShortText().toUpperCase();
        // Like the month name above, the weekday name comes from the default locale, and
        // toUpperCase without an argument also uses the default locale.
        String year = String.valueOf(date.year().get());
        String littleDate = String.format(getContext().getString(R.string.littlebigdate_smalldate), dayOfWeek, year);
        smallDay.setText(littleDate);
    }

}
