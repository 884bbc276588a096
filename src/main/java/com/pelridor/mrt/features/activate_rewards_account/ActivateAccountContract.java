/*
 * Sets the two sides of the second Activate Account page. The presenter builds requests, enables
 * submit, tracks analytics and gets every network reply through handleResponse. The view starts
 * network work, shows progress and errors, and gets the extracted password rules as a list of
 * strings.
 */
package com.pelridor.mrt.features.activate_rewards_account;

import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;

/**
 * This class defines the view and presenter contracts for the second page of the Activate Account flow.
 */

public interface ActivateAccountContract {

    interface ActivateAccountPresenter {
        void activateAccount(String email, String rewardsNumber, String password, String confirmPassword,
                             String firstName, String lastName, String zipCode, String countryCode);

        /**
         * PasswordPresenter answers this by calling setSubmitButton once, with true only when the
         * email, password and confirmation are all filled in, the password is long enough and it
         * equals the confirmation.
         */
        void updateSubmitButton(String email, String password, String confirmPassword, int minimumLength);

        void handleResponse(NetworkResponse response);

        void signIn(String email, String password);

        void loadPasswordRules();

        boolean isMatching(String originalString, String otherString);

        void trackPageView();

        void trackActivateAccountClick();

        void trackNotNowClick();

        void trackPrivacyPolicyClick();
    }

    interface ActivateAccountView {
        void startNetworkService();

        void handleSuccessfulAccountActivation();

        void handleSuccessfulSignIn();

        void loadContent(ArrayList<String> responseText);

        void startNetworkRequest();

        void displayNotFoundErrorMessage();

        void displayRetrofitErrorMessage();

        void displayUnprocessedErrorMessage(String message);

        void displayDefaultErrorMessage();

        void showProgressIndicator();

        void hideProgressIndicator();

        void setSubmitButton(boolean enabled);
    }
}
