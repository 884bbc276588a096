/*
 * Pairs the account activity presenter with its view. The view starts network work and reports
 * responses back through handleNetworkResponse. The presenter answers with progress, the loaded
 * AccountActivityItem, or one of three error displays.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.account_activity;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityItem;

public interface AccountActivityContract {

    interface AccountActivityPresenter {
        void onStart();
        void handleNetworkResponse(NetworkResponse response);
        /**
         * forceRefresh decides whether cached activity data may be reused for this load.
         */
        void loadActivities(boolean forceRefresh);
    }

    interface AccountActivityView {
        void startNetworkService();
        void hideProgressIndicator();
        void displayProgressIndicator();
        void handleAccountActivityResponse(AccountActivityItem accountActivityItem);
        void displaySPGActivityMessage();
        void displayDefaultErrorMessage();
        void displayRetrofitErrorMessage();
        void displayNotFoundErrorMessage();
    }
}
