package com.draneria.spg.misc;

import android.view.View;
import android.widget.AdapterView;

import com.draneria.spg.R;
import com.draneria.spg.dialogs.ViewUtils;

class SettingsServerSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingsFragment fragment;

    SettingsServerSelectedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 1 and 2 each set a names array and an ids array as a pair; the picker indexes
        // the ids by the chosen name's position.
        if (position == 1) {
            fragment.testPropertyNamesArray = R.array.test_properties;
            fragment.testPropertyIdsArray = R.array.test_properties_ids;
            fragment.testPropertiesButton.setText(R.string.settings_book_test_properties);
            ViewUtils.setVisibility((View) fragment.testPropertiesButton, View.VISIBLE);
        } else if (position == 2) {
            fragment.testPropertyNamesArray = R.array.qa1_test_properties;
            fragment.testPropertyIdsArray = R.array.qa1_test_properties_ids;
            fragment.testPropertiesButton.setText(R.string.settings_book_test_properties);
            ViewUtils.setVisibility((View) fragment.testPropertiesButton, View.VISIBLE);
        } else {
            // Any other position, including 0, hides the button and leaves the last arrays in
            // place.
            ViewUtils.setVisibility((View) fragment.testPropertiesButton, View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
