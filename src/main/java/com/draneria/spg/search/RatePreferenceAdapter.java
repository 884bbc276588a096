package com.draneria.spg.search;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.draneria.shared.model.RatePreference;

/**
 * The rate preferences that the availability calendar offers for its hotel, shown in its spinner.
 * It lists the calendar's own (filtered) list, so a change to that list shows after
 * notifyDataSetChanged.
 */
class RatePreferenceAdapter extends ArrayAdapter<RatePreference> {

    RatePreferenceAdapter(Context context, AvailabilityCalendarActivity activity, int layoutId) {
        super(context, layoutId, activity.ratePreferences);
    }
}
