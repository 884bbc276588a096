package com.draneria.spg.misc;

import android.view.View;

class SettingsAlternateUnitClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsAlternateUnitClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before updateDistanceUnit runs, so the update sees the alternate unit.
        fragment.alternateDistanceUnit = true;
        fragment.updateDistanceUnit();
        fragment.distancePopup.dismiss();
    }
}
