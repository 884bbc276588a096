package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$19 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$19(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is passed on as the anchor for the distance popup.
        this$0.showDistancePopup(view);
    }
}
