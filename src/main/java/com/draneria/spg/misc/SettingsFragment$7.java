package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$7 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$7(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picker uses whichever property list the spinner last selected.
        this$0.showTestPropertyPicker();
    }
}
