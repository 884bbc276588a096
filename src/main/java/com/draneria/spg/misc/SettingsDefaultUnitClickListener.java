package com.draneria.spg.misc;

import android.view.View;

class SettingsDefaultUnitClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsDefaultUnitClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before updateDistanceUnit runs, so the update sees the default unit.
        fragment.alternateDistanceUnit = false;
        fragment.updateDistanceUnit();
        fragment.distancePopup.dismiss();
    }
}
