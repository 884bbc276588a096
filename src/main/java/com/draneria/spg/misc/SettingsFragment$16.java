package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$16 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$16(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row opens the privacy policy; the clicked view is not used.
        this$0.openPrivacyPolicy();
    }
}
