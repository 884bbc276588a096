package com.draneria.spg.misc;

import android.content.DialogInterface;

class SettingsFragment$22 implements DialogInterface.OnClickListener {
    final SettingsFragment this$0;

    SettingsFragment$22(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the chosen list position and indexes the ids array, so that array must stay
        // parallel to the names shown.
        String[] propertyIds = this$0.getResources().getStringArray(this$0.testPropertyIdsArray);
        this$0.selectTestProperty(propertyIds[which]);
    }
}
