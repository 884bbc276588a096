package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$14 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$14(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before updateDistanceUnit runs, so the update sees the default unit.
        this$0.alternateDistanceUnit = false;
        this$0.updateDistanceUnit();
        this$0.distancePopup.dismiss();
    }
}
