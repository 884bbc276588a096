package com.draneria.spg.misc;

import android.view.View;

class SettingsDebugModeRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsDebugModeRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row flips the debug-mode switch, so row taps match switch touches.
        fragment.debugModeSwitch.toggle();
    }
}
