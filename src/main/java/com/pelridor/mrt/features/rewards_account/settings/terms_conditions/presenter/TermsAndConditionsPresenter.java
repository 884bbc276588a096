/*
 * Passes link and dismiss requests straight to the view and reports analytics under one fixed page
 * name, so the page view and every tap share the same page key. All link taps are reported under
 * the "body" section, each with its own label.
 */
package com.pelridor.mrt.features.rewards_account.settings.terms_conditions.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.settings.terms_conditions.TermsAndConditionsContract;

/**
 * Presenter for the settings' terms and conditions screen.
 */
public class TermsAndConditionsPresenter implements TermsAndConditionsContract.Presenter {
    /**
     * Page key shared by the page view and all three link reports; changing it here moves every
     * report for this screen together.
     */
    private static final String PAGE = "Settings|Terms and Conditions";

    private final TermsAndConditionsContract.View view;

    public TermsAndConditionsPresenter(TermsAndConditionsContract.View view) {
        this.view = view;
    }

    @Override
    public void openUrl(String url) {
        view.executeUrl(url);
    }

    @Override
    public void dismiss() {
        view.dismissDialog();
    }

    @Override
    public void trackPageView() {
        AnalyticsTracker.trackState(PAGE);
    }

    @Override
    public void trackSeeAllRewardsLink() {
        AnalyticsTracker.trackLink(PAGE, "body", "See All Rewards Terms");
    }

    @Override
    public void trackSeeOtherLink() {
        AnalyticsTracker.trackLink(PAGE, "body", "See Other Terms");
    }

    @Override
    public void trackGotItClick() {
        AnalyticsTracker.trackLink(PAGE, "body", "Got it, thanks");
    }
}
