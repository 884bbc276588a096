package com.draneria.spg.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draneria.shared.model.RatePreference;

/**
 * The rate preferences that the availability calendar offers for its hotel, shown in its spinner
 * by their labels. It lists the calendar's own (filtered) list, so a change to that list shows
 * after notifyDataSetChanged.
 */
class RatePreferenceAdapter extends ArrayAdapter<RatePreference> {

    RatePreferenceAdapter(Context context, AvailabilityCalendarActivity activity, int layoutId) {
        super(context, layoutId, activity.ratePreferences);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return labelled(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return labelled(position, super.getDropDownView(position, convertView, parent));
    }

    private View labelled(int position, View view) {
        ((TextView) view).setText(getItem(position).getLabel());
        return view;
    }
}
