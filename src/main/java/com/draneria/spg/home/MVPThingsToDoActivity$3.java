package com.draneria.spg.home;

import android.content.Context;

import com.torlator.util.LogLevel;
import com.torlator.util.NetworkHelper;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.home.agents.OffersAgent;

import java.util.ArrayList;

class MVPThingsToDoActivity$3 extends ServiceCallback<OffersAgent.OffersResult, Void> {
    final MVPThingsToDoActivity activity;

    MVPThingsToDoActivity$3(MVPThingsToDoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * The progress bar is hidden on every result. A null response shows the error view, while a
     * missing or empty offer list adds no rows and shows no error.
     */
    @Override
    public void onResult(String requestTag, OffersAgent.OffersResult response) {
        super.onResult(requestTag, response);
        this.activity.progressBar.setVisibility(8);
        if (response == null) {
            NetworkHelper.log("result is null!", SpecialOffersActivity.class, LogLevel.ERROR);
            this.activity.errorLayout.setVisibility(0);
        } else {
            ArrayList tmpOffers = response.getOfferResults();
            if ((tmpOffers != null) && (tmpOffers.size() > 0)) {
                this.activity.offers = tmpOffers;
                this.activity.initPreferences();
            }
        }
    }
}
