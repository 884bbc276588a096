package com.draneria.spg.misc;

import android.view.View;

class SettingsPrivacyPolicyClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsPrivacyPolicyClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row opens the privacy policy; the clicked view is not used.
        fragment.openPrivacyPolicy();
    }
}
