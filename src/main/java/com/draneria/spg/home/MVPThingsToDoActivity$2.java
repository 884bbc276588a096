package com.draneria.spg.home;

import android.view.View;

import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.common.activity.GenericWebViewActivity;

class MVPThingsToDoActivity$2 implements View.OnClickListener {
    final MVPThingsToDoActivity activity;
    final SPGOffer offer;

    MVPThingsToDoActivity$2(MVPThingsToDoActivity activity, SPGOffer offer) {
        this.activity = activity;
        this.offer = offer;
    }

    /**
     * Opens the offer's target URL in a web view. The button is visible only when that URL is
     * non-empty.
     */
    @Override
    public void onClick(View v) {
        activity.startActivity(GenericWebViewActivity.createIntent(v.getContext(), offer.getTargetUrl()));
    }
}
