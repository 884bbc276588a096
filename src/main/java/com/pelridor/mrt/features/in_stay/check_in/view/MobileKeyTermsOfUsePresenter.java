/*
 * Presenter for the mobile key terms screen. It forwards openUrl and dismiss to the view only
 * while one is set, and reports a fixed analytics state and link under the same page name. The two
 * see-link trackers do nothing.
 */
package com.pelridor.mrt.features.in_stay.check_in.view;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.settings.terms_conditions.TermsAndConditionsContract;

public class MobileKeyTermsOfUsePresenter implements TermsAndConditionsContract.Presenter {
    private TermsAndConditionsContract.View view;

    public MobileKeyTermsOfUsePresenter(TermsAndConditionsContract.View view) {
        this.view = view;
    }

    @Override
    public void openUrl(String url) {
        if (view != null) {
            view.executeUrl(url);
        }
    }

    @Override
    public void dismiss() {
        if(view !=null) {
            view.dismissDialog();
        }
    }

    @Override
    public void trackPageView() {
        // Uses the same page name as trackGotItClick, so the page view and the click are reported
        // under one state.
        AnalyticsTracker.trackState("Active Stay|Mobile Key Terms Of Use");
    }

    @Override
    public void trackSeeAllRewardsLink() {
        // Do Nothing
    }

    @Override
    public void trackSeeOtherLink() {
        // Do Nothing
    }

    @Override
    public void trackGotItClick() {
        AnalyticsTracker.trackLink("Active Stay|Mobile Key Terms Of Use", "body", "Got it, thanks");
    }


}
