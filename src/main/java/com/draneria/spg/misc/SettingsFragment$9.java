package com.draneria.spg.misc;

import android.view.View;

class SettingsFragment$9 implements View.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$9(SettingsFragment fragment) {
        this$0 = fragment;
    }

    /**
     * The handler is empty, so clicks on this view have no effect.
     */
    @Override
    public void onClick(View view) {
    }
}
