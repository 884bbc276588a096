package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$15 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$15(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before updateDistanceUnit runs, so the update sees the alternate unit.
        this$0.alternateDistanceUnit = true;
        this$0.updateDistanceUnit();
        this$0.distancePopup.dismiss();
    }
}
