/*
 * Broadcast receiver that, for any intent it gets, reloads the fragment's stored settings before
 * refreshing its views, so the redraw shows the new values.
 */
package com.draneria.spg.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsUpdateReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;

    SettingsUpdateReceiver(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.reloadSettings();
        fragment.refreshViews();
    }
}
