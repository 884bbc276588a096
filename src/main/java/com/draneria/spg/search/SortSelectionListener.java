/*
 * Reports each sort spinner selection to analytics as a "Filter Spinner" action, with the chosen
 * item's text as the "Value" parameter. It leaves the fragment's sort order alone; applyFilter
 * reads the spinner position itself.
 */
package com.draneria.spg.search;

import android.view.View;
import android.widget.AdapterView;

import com.draneria.spg.view.ErrorSpinnerAdapter;

import java.util.HashMap;

class SortSelectionListener implements AdapterView.OnItemSelectedListener {

    final SearchResultsFilterFragment fragment;
    final ErrorSpinnerAdapter adapter;

    SortSelectionListener(SearchResultsFilterFragment fragment, ErrorSpinnerAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Value", adapter.getItem(position).toString());
        com.draneria.spg.common.util.OmnitureAnalyticsHelper.trackAction("Filter Spinner", params);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
