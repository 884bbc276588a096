/*
 * Sets the view side of the first Activate Account page. ActivateAccountSearchPresenter drives it
 * with field error codes, the Continue button state, the country list and search results.
 */
package com.pelridor.mrt.features.activate_rewards_account;

import com.pelridor.mrt.features.join.model.CodeOption;

import java.util.ArrayList;

/**
 * Search Contract
 */

public interface SearchContract {
    interface SearchView {

        void startNetworkService();

        void handleSuccessfulSearch(String email);

        void displayNotFoundErrorMessage();

        void displayRetrofitErrorMessage();

        void displayRequestErrorMessage(String displayMessage);

        void displayDefaultErrorMessage();

        /**
         * ActivateAccountSearchPresenter passes 0 for valid, 1 for empty and 2 for invalid. The
         * zip code setter receives only 0 or 2.
         */
        void setRewardsNumberErrorState(int error);

        void setFirstNameErrorState(int error);

        void setLastNameErrorState(int error);

        void setZipCodeErrorState(int error, String countryCode);

        void setContinueButtonEnabled(boolean enabled);

        void loadContent(ArrayList<CodeOption> countries);
    }

}
