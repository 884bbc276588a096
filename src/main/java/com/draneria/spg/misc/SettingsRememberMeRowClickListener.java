package com.draneria.spg.misc;

import android.view.View;

class SettingsRememberMeRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsRememberMeRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the remember-me switch, so row taps trigger the same
        // checked-change handling.
        fragment.rememberMeSwitch.toggle();
    }
}
