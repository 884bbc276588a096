package com.draneria.spg.misc;

import android.content.DialogInterface;

class SettingsTestPropertyPickedListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    SettingsTestPropertyPickedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the chosen list position and indexes the ids array, so that array must stay
        // parallel to the names shown.
        String[] propertyIds = fragment.getResources().getStringArray(fragment.testPropertyIdsArray);
        fragment.selectTestProperty(propertyIds[which]);
    }
}
