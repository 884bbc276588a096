package com.draneria.spg.search;

import org.joda.time.LocalDate;

/**
 * Implemented by a screen on which the user picks the dates of a stay from rates: told when dates
 * are chosen, when the picker is closed, and when the member action (joining or opening the
 * account) is tapped.
 */
public interface SearchListener {
    void onCalendarDismissed();

    void onDateRangeSelected(LocalDate checkIn, LocalDate checkOut);

    void onMemberActionClick();
}
