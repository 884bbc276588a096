package com.pelridor.mrt.features.rewards_account.settings.manage_profile;

import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.List;

/**
 * Contract between the View and Presenter for editing the
 * Earn Preferences page
 */

public interface EarnPreferencesContract {
    /**
     * implemented by the view, contains all functionality related to the view
     */
    interface View {
        void hideLoadingIndicator();
        void displayLoadingIndicator();
        void displayErrorMessage(String message);
        /**
         * Receives the data list of the rewards currency lookup, shown only when the lookup
         * response carries that type.
         */
        void displayCurrencyTypes(List<Data> data);
        /**
         * Receives the data list of the partner lookup; like currencies, it is skipped when absent
         * from the response.
         */
        void displayPartnerInfo(List<Data> data);
        void navigateToManageProfile();
    }

    /**
     * implemented in the presenter, conducts business logic and manages requests
     */
    interface Presenter {
        void loadLookups();
        void handleResponse(NetworkResponse response);
        /**
         * The presenter sends partnerAccountNumber as the request ETag, and the caller fills that
         * slot with the consumer ETag.
         */
        void savePreferences(String currency, String partnerNumber, Data partner, String partnerAccountNumber);
        void trackPageView();
        void trackDoneClick();
    }
}
