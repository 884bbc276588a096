package com.draneria.spg.view;

import org.joda.time.LocalDate;

/**
 * Listener of a calendar grid: told which days are on screen after a scroll, and which check-in
 * and check-out days are chosen after a tap (either may be null while not chosen).
 */
public interface OnDateRangeChangeListener {

    void onDateRangeSelected(LocalDate firstVisibleDate, LocalDate lastVisibleDate);

    void onDateRangeChanged(LocalDate checkIn, LocalDate checkOut);
}
