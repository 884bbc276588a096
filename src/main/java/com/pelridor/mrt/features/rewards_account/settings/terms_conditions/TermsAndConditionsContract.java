package com.pelridor.mrt.features.rewards_account.settings.terms_conditions;

/**
 * Pairs a terms and conditions screen with its presenter: the view opens links and closes itself,
 * the presenter records the page and the taps.
 */
public interface TermsAndConditionsContract {

    interface View {
        void executeUrl(String url);

        void dismissDialog();
    }

    interface Presenter {
        void openUrl(String url);

        void dismiss();

        void trackPageView();

        void trackSeeAllRewardsLink();

        void trackSeeOtherLink();

        void trackGotItClick();
    }
}
