package com.draneria.spg.misc;

import android.view.View;

class SettingsTermsOfUseClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsTermsOfUseClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row opens the terms of use; the clicked view is not used.
        fragment.openTermsOfUse();
    }
}
