package com.draneria.spg.misc;

import com.draneria.spg.mci.ResultListener;

class SettingsFragment$20 implements ResultListener {
    final SettingsFragment this$0;

    SettingsFragment$20(SettingsFragment fragment) {
        this$0 = fragment;
    }

    /**
     * Failures are ignored and the message is dropped; views refresh only on success.
     */
    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onSuccess() {
        this$0.refreshViews();
    }
}
