package com.draneria.spg.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.model.SPGDayCalendar;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.HashMap;
import java.util.Locale;

/**
 * The days of a {@link CalendarAvailableDays} grid with their availability: once availability is
 * loaded (keyed by yyyy-MM-dd), a day without an entry is shown greyed.
 */
class AvailableDaysAdapter extends CalendarDaysAdapter {

    private static final int COLOR_UNAVAILABLE = 0xFF9E9E9E;
    private static final DateTimeFormatter KEY_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);

    private final HashMap<String, SPGDayCalendar> availability = new HashMap<String, SPGDayCalendar>();

    AvailableDaysAdapter(CalendarAvailableDays calendar, LocalDate rangeStart, LocalDate today) {
        super(calendar, calendar, calendar.getContext(), rangeStart, today);
    }

    void setAvailability(HashMap<String, SPGDayCalendar> days) {
        availability.clear();
        if (days != null) {
            availability.putAll(days);
        }
    }

    void clearAvailability() {
        availability.clear();
    }

    /** The day's availability, or null when none was loaded for it. */
    SPGDayCalendar getAvailability(LocalDate day) {
        return availability.get(day.toString(KEY_FORMAT));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        LocalDate day = getItem(position);
        boolean chosen = day.equals(checkIn) || day.equals(checkOut);
        if (!availability.isEmpty() && getAvailability(day) == null && !chosen && view instanceof TextView) {
            ((TextView) view).setTextColor(COLOR_UNAVAILABLE);
        }
        return view;
    }
}
