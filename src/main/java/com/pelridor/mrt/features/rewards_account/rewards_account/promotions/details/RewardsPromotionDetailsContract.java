/*
 * Pairs a presenter and a passive view for one promotion's details screen. The presenter decides
 * what to show and when to register, then calls the view's display, progress and navigation
 * methods with ready-made text.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public interface RewardsPromotionDetailsContract {

    interface RewardsPromotionDetailsPresenter {
        /**
         * Receives each network response the screen's listener gets; the shown implementation acts
         * only on registration responses.
         */
        void handleNetworkResponse(NetworkResponse networkResponse);

        void populateViews();

        void onRegisterClicked();

        void trackPageView();
    }

    interface RewardsPromotionDetailsView {
        void displayShortDescriptionText(String description);

        void displayFullDescriptionText(String description);

        void displayTermsAndConditionsText(String description);

        void displayImage(String imageUrl);

        void displayTitle(String title);

        void displayRetrofitErrorMessage();

        void displayDefaultErrorMessage();

        void displayErrorMessage(String message);

        void displayRegisterPrimaryButton();

        void displayRegisteringElements();

        void hideRegisteringElements();

        void startNetworkService();

        void displayRewardsPromotionsFragment();
    }
}
