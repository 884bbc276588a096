/*
 * A date picker that wraps a CalendarDays grid with a row of weekday headers, check-in and
 * check-out labels, and a footer describing the visible range. After inflation it registers itself
 * as the grid's listener. The grid's visible-range reports then update the footer, and explicit
 * check-in or check-out changes refresh the labels; both are forwarded to an optional weakly held
 * listener. Child lookups happen in onFinishInflate, so the layout must contain the calendar,
 * header, footer and date text ids.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CheckInCheckOutPicker extends RelativeLayout implements OnDateRangeChangeListener {
    private CalendarDays calendar;
    private LinearLayout headerLayout;
    private TextView footerText, checkInText, checkOutText;
    private WeakReference<OnDateRangeChangeListener> listener;
    /**
     * Static and rebuilt by every constructor from the calendar_footer_date_format string, so all
     * pickers share the pattern of the most recently created one.
     */
    private static DateTimeFormatter dateFormatter = null;

    public CheckInCheckOutPicker(Context context) {
        super(context);
        initFormatter();
    }

    public CheckInCheckOutPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormatter();
    }

    public CheckInCheckOutPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFormatter();
    }

    private void initFormatter() {
        dateFormatter = DateTimeFormat.forPattern(getContext().getString(R.string.calendar_footer_date_format));
        dateFormatter = dateFormatter.withChronology(ISOChronology.getInstanceUTC());
    }

    private void populateDayHeaders() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE")
                .withLocale(Locale.getDefault())
                .withChronology(ISOChronology.getInstanceUTC());

        LocalDateTime dateTime = LocalDateTime.now()
                .withHourOfDay(12)
                .withMinuteOfHour(0);

        // Maps i to Joda day numbers: 6 gives 7 (Sunday), and 7 through 12 give 1 through 6
        // (Monday to Saturday), so the headers run Sunday to Saturday like the grid's columns.
        for (int i = 6; i < 13; i++) {
            int dayIndex = (i % DateTimeConstants.DAYS_PER_WEEK) + 1;
            dateTime = dateTime.withDayOfWeek(dayIndex);

            TextView textView = getHeaderTextView();
            // Short day names in the default locale, uppercased with the same locale.
            textView.setText(dateTime.toString(formatter).toUpperCase(Locale.getDefault()));
            headerLayout.addView(textView);
        }
    }

    private void dispatchDateRangeChanged() {
        if(listener != null) {
            OnDateRangeChangeListener listen = listener.get();
            if (listen != null){
                listen.onDateRangeChanged(this.getCheckIn(), this.getCheckOut());
            }
        }
    }

    private void dispatchDateRangeSelected(LocalDate date1, LocalDate date2) {
        if(listener != null) {
            OnDateRangeChangeListener listen = listener.get();
            if (listen != null){
                listen.onDateRangeSelected(date1, date2);
            }
        }
    }

    private TextView getHeaderTextView() {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(android.R.color.transparent);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(12);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Equal weights give each of the seven headers the same share of the row.
        params.weight = 1f;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    public void scrollToDate(LocalDate date) {
        calendar.scrollToDate(date);
    }

    @Override
    public void onDateRangeSelected(LocalDate startDate, LocalDate endDate) {
        // This is driven based on GridView scrolling. Should only fire when it comes into view
        footerText.setText(String.format(getContext().getString(R.string.calendar_footer),
                startDate.toString(dateFormatter),
                endDate.toString(dateFormatter)));

        // Forward this call up to whoever is listening.
        dispatchDateRangeSelected(startDate, endDate);
    }

    @Override
    public void onDateRangeChanged(LocalDate checkIn, LocalDate checkOut) {
        // Both labels are reset to the placeholder first, so a date cleared to null shows the
        // placeholder again instead of keeping its old text.
        checkInText.setText(getContext().getString(R.string.select_date));
        checkOutText.setText(getContext().getString(R.string.select_date));

        if(checkIn != null) {
            checkInText.setText(checkIn.toString(DateUtils.getDateFormatter()));
        }
        if(checkOut != null){
            checkOutText.setText(checkOut.toString(DateUtils.getDateFormatter()));
        }
        // Forwards the calendar's current dates, read again from the calendar, rather than the
        // arguments.
        dispatchDateRangeChanged();
    }

    public LocalDate getCheckIn() {
        return calendar.getCheckIn();
    }

    public LocalDate getCheckOut() {
        return calendar.getCheckOut();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        calendar = (CalendarDays) findViewById(R.id.calendar_days);
        // The grid keeps only a weak reference to this picker; the view hierarchy holds the strong
        // one.
        calendar.setOnDateRangeChangeListener(this);
        headerLayout = (LinearLayout) findViewById(R.id.calendar_day_header);
        footerText = (TextView) findViewById(R.id.calendar_footer_text);
        checkInText = (TextView) findViewById(R.id.txt_checkin);
        checkOutText = (TextView) findViewById(R.id.txt_checkout);
        checkInText.setText(getContext().getString(R.string.select_date));
        checkOutText.setText(getContext().getString(R.string.select_date));

        // Setup day headers
        populateDayHeaders();
    }

    public void setCheckIn(LocalDate date) {
        // After the adapter is updated, the labels are refreshed from what the calendar reports
        // back, and the change is forwarded to the listener.
        calendar.setCheckIn(date);
        onDateRangeChanged(calendar.getCheckIn(), calendar.getCheckOut());
    }

    public void setCheckOut(LocalDate date) {
        calendar.setCheckOut(date);
        onDateRangeChanged(calendar.getCheckIn(), calendar.getCheckOut());
    }

    public void setOnDateRangeChangeListener(OnDateRangeChangeListener listener) {
        // Stored weakly; the dispatch methods skip silently when no listener was set or it has
        // been collected.
        this.listener = new WeakReference<OnDateRangeChangeListener>(listener);
    }

}
