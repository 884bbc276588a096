package com.draneria.spg.misc;

import android.widget.CompoundButton;

class SettingsFragment$24 implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment this$0;

    SettingsFragment$24(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch on is tracked; switching the notification off sends no event.
        if (isChecked)
            this$0.trackEvent("Upcoming Stay Notification");
    }
}
