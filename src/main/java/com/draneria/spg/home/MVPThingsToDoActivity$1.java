package com.draneria.spg.home;

import android.view.View;

class MVPThingsToDoActivity$1 implements View.OnClickListener {
    final MVPThingsToDoActivity activity;

    MVPThingsToDoActivity$1(MVPThingsToDoActivity activity) {
        this.activity = activity;
    }

    /**
     * Retry from the error view repeats the offers request.
     */
    @Override
    public void onClick(View v) {
        activity.stopLocationUpdates();
    }
}
