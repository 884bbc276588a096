package com.draneria.spg.misc;

import android.view.View;

class SettingsNotificationSettingsClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsNotificationSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row opens the notification settings; the clicked view is not used.
        fragment.openNotificationSettings();
    }
}
