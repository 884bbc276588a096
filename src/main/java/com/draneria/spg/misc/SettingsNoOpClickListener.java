/*
 * Click listener tied to the settings fragment whose handler takes no action when the view is
 * tapped.
 */
package com.draneria.spg.misc;

import android.view.View;

class SettingsNoOpClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsNoOpClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
