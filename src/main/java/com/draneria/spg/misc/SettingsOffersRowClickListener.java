package com.draneria.spg.misc;

import android.view.View;

class SettingsOffersRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsOffersRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the offers switch, so row taps match switch touches.
        fragment.offersNotificationSwitch.toggle();
    }
}
