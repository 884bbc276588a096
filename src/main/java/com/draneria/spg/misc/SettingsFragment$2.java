package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$2 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$2(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the remember-me switch, so row taps trigger the same
        // checked-change handling.
        this$0.rememberMeSwitch.toggle();
    }
}
