package com.draneria.spg.home;

import android.content.DialogInterface;

import com.draneria.spg.SPGApplication;
import com.draneria.spg.misc.PreferencesStore;

class ProductionClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Storing any value stops MainActivity from showing the push choice dialog again.
        // updatePushConfig then applies the choice.
        PreferencesStore.getInstance(activity).edit().putString("urbanairship_prod", "ua_prod").apply();
        ((SPGApplication) activity.getApplication()).updatePushConfig();
    }

    ProductionClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
