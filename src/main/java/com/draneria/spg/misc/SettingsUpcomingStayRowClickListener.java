package com.draneria.spg.misc;

import android.view.View;

class SettingsUpcomingStayRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsUpcomingStayRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the upcoming-stay switch, so row taps match switch touches.
        fragment.upcomingStayNotificationSwitch.toggle();
    }
}
