package com.draneria.spg.misc;

import android.view.View;

class SettingsKeylessRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsKeylessRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the keyless switch, so row taps match switch touches.
        fragment.keylessNotificationSwitch.toggle();
    }
}
