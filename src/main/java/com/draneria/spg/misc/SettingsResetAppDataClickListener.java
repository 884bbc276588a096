package com.draneria.spg.misc;

import android.view.View;

class SettingsResetAppDataClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsResetAppDataClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row resets the app data; the clicked view is not used.
        fragment.resetAppData();
    }
}
