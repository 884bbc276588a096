package com.draneria.spg.misc;

import android.view.View;

class SettingsDistanceRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsDistanceRowClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is passed on as the anchor for the distance popup.
        fragment.showDistancePopup(view);
    }
}
