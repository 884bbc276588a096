package com.draneria.spg.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsFragment$18 extends BroadcastReceiver {
    final SettingsFragment this$0;

    SettingsFragment$18(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Settings reload before the views refresh, so the views show the reloaded values; the
        // intent's contents are ignored.
        this$0.reloadSettings();
        this$0.refreshViews();
    }
}
