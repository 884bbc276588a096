package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$4 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$4(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row signs out; the clicked view is not used.
        this$0.signOut();
    }
}
