package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$17 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$17(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row opens the terms of use; the clicked view is not used.
        this$0.openTermsOfUse();
    }
}
