package com.pelridor.mrt.features.rewards_account.rewards_account.promotions;

import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the presenter and view of the promotions screen. The presenter builds the item list and
 * decides navigation; the view only renders, navigates and shows errors.
 */
public interface PromotionsContract {

    interface PromotionsContractPresenter {

        /**
         * Handles the response of the promotions request
         *
         * @param networkResponse the received network response
         */
        void onNetworkResponse(NetworkResponse networkResponse);

        /**
         * Requests the promotions list
         */
        void loadPromotions();

        /**
         * Tracks the screen state
         */
        void trackScreen();

        /**
         * Tracks the event upon click. Also launches the appropriate fragment depending on the type of item clicked.
         * @param promotionItem The clicked item
         * @param position The position of the clicked item
         */
        void onItemClick(PromotionItem promotionItem, int position);
    }


    interface PromotionsContractView {

        /**
         * Display fragment details.
         */
        void displayPromotionRegisterOrDetailsFragment(String title, String updatedTitle, String status, ArrayList<KeyValue> terms, boolean showRegisterButton);

        void navigateToLocationCalenderFragment();

        /**
         * The presenter calls this right after it submits the promotions request, and only when
         * the session has a customer id.
         */
        void startNetworkService();

        void hideProgressIndicator();

        /**
         * Receives the full screen content, not a delta: three section headers, each followed by
         * its items or an empty-state message.
         */
        void updateAdapter(List<PromotionItem> promotionItems);

        void displayDefaultErrorMessage();

        /**
         * Used when a failed response carries status code -1. Every other failure goes to
         * displayDefaultErrorMessage.
         */
        void displayRetrofitErrorMessage();

    }

}
