package com.draneria.spg.misc;

import android.view.View;

class SettingsTestPropertiesClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsTestPropertiesClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picker uses whichever property list the spinner last selected.
        fragment.showTestPropertyPicker();
    }
}
