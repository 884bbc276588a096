/*
 * When the spinner picks a different rate preference, reloads the availability calendar's day
 * rates, working directly on the activity's fields.
 */
package com.draneria.spg.search;

import android.view.View;
import android.widget.AdapterView;

import com.draneria.shared.model.RatePreference;

import org.joda.time.LocalDate;

import java.lang.ref.WeakReference;

/**
 * Picking another rate preference on the availability calendar drops the day rates loaded so far
 * and loads them again, from today, for the new preference.
 */
class RatePreferenceSelectedListener implements AdapterView.OnItemSelectedListener {

    private final WeakReference<AvailabilityCalendarActivity> activityRef;

    RatePreferenceSelectedListener(AvailabilityCalendarActivity activity) {
        activityRef = new WeakReference<AvailabilityCalendarActivity>(activity);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AvailabilityCalendarActivity activity = activityRef.get();
        // A spinner also calls this when first laid out, so a position equal to the stored index
        // causes no reload. A position past the list's end is ignored.
        if (activity == null || position == activity.selectedRatePrefIndex
                || position >= activity.ratePreferences.size()) {
            return;
        }
        activity.selectedRatePrefIndex = position;
        RatePreference preference = activity.ratePreferences.get(position);
        activity.ratesParameters.setRatePreference(preference);
        // Clearing the list and handing it to the view blanks the calendar; fetchedUntil is then
        // reset so the next fetch starts from today.
        activity.dayCalendars.clear();
        activity.availableDaysView.setAvailability(activity.dayCalendars);
        activity.fetchedUntil = new LocalDate();
        activity.fetchNextRates();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
