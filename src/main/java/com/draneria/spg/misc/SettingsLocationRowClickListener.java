package com.draneria.spg.misc;

import android.view.View;

class SettingsLocationRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsLocationRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the location switch, so row taps match switch touches.
        fragment.locationSwitch.toggle();
    }
}
