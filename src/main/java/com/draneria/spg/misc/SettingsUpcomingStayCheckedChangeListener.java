package com.draneria.spg.misc;

import android.widget.CompoundButton;

class SettingsUpcomingStayCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    SettingsUpcomingStayCheckedChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch on is tracked; switching the notification off sends no event.
        if (isChecked)
            fragment.trackEvent("Upcoming Stay Notification");
    }
}
