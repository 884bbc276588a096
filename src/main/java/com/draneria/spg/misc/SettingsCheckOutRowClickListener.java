package com.draneria.spg.misc;

import android.view.View;

class SettingsCheckOutRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsCheckOutRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the check-out switch, so row taps match switch touches.
        fragment.checkOutNotificationSwitch.toggle();
    }
}
