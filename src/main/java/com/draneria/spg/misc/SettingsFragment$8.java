package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$8 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$8(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping this row resets the app data; the clicked view is not used.
        this$0.resetAppData();
    }
}
