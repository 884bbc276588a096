package com.draneria.spg.misc;

import android.view.View;

class SettingsSignOutClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsSignOutClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row signs out; the clicked view is not used.
        fragment.signOut();
    }
}
