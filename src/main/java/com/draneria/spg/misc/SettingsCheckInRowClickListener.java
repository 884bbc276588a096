package com.draneria.spg.misc;

import android.view.View;

class SettingsCheckInRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsCheckInRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the check-in switch, so row taps match switch touches.
        fragment.checkInNotificationSwitch.toggle();
    }
}
