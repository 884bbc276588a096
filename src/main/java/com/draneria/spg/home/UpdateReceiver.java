/*
 * Reacts to MainActivity's auth and account broadcasts by refreshing the member view. After a
 * logout it returns to page 0 and resets initialTabShown so the next stays load may choose the
 * page again.
 */
package com.draneria.spg.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draneria.shared.tools.AuthTools;

class UpdateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    UpdateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips broadcasts that arrive before the pager and adapter exist.
        if (activity.viewPager != null && activity.adapter != null) {
            activity.adapter.showMember();
            activity.adapter.notifyDataSetChanged();
            MainActivity.LOG.debug(intent.getAction() + " notifyDataSetChanged()");
            if (!AuthTools.isLoggedIn(activity)) {
                activity.selectTab(0);
                activity.initialTabShown = false;
            }
        }
    }
}
