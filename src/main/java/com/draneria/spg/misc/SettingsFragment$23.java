package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$23 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$23(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the upcoming-stay switch, so row taps match switch touches.
        this$0.upcomingStayNotificationSwitch.toggle();
    }
}
