/*
 * Splits sign-in into a View and a Presenter. The View renders field errors, progress, error
 * dialogs, help pages and navigation. The Presenter validates credentials, sends the login
 * request, interprets its response and records analytics. The presenter calls back into the view
 * for each visible change it decides on.
 */
package com.pelridor.mrt.features.sign_in.sign_in;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;

public interface SignInContract {

    interface View {

        void removeAllFieldError();

        void resetRewardsAnimationFlags();

        void removeUserNameFieldError();

        void showPasswordFieldError();

        void showUserNameFieldError();

        void displayRetrofitErrorMessage();

        void displayNotFoundErrorMessage();

        void displayDefaultErrorMessage();

        void displayBadRequestErrorMessage(String message);

        void hideProgressIndicator();

        void showProgressIndicator();

        /**
         * true enables the Sign In button and false disables it; the presenter's validation
         * methods are the callers.
         */
        void setSignInButtonEnabled(boolean show);

        void startNetworkService();

        void handleSuccessfulSignIn();

        /**
         * The presenter calls this instead of handleSuccessfulSignIn when a successful response
         * names SPG as its first program and carries a member number.
         */
        void showSPGNewNumber(LoginResponse loginResponse);

        void clickRewardsLoginHelpOption(String option);

        void displaySignInHelpWebView(String url);

        void clickForgotPassword();

        void clickCreateOnlineAccount();

        void clickPrivacyPolicy();

        /**
         * Receives the user message text of a 400 response whose field requests a forced password
         * change.
         */
        void displayForcePasswordChangeDialog(String error);

        void enableGoogleSmartLock();

        void handleFingerPrintUI(boolean enable);
    }

    interface Presenter {
        void trackScreenView();

        void trackForgotPasswordClick();

        void trackForgotMemberNumberClick();

        void trackSignInClick();

        void trackCreateAccountClick();

        void trackRewardsLoginHelpClick();

        void trackPrivacyPolicyClick();

        void trackGoogleSmartLockView();

        /**
         * Unlike validateCredentials, this also shows username and password errors; all-digit
         * usernames are measured against numericUsernameMinLength, others against
         * usernameMinLength.
         */
        void validateCredentialsAndShowErrors(String username, String password, int passwordMinLength,
                                              int numericUsernameMinLength,
                                              int usernameMinLength);

        void signIn(String username, String password);

        void validateCredentials(String username, String password, int passwordMinLength,
                                 int numericUsernameMinLength,
                                 int usernameMinLength);

        void handleLoginResponse(NetworkResponse networkResponse);

        void trackSignInError();

        /**
         * Replaces the first charsCount characters with asterisks, clamped to the string length;
         * null yields an empty string.
         */
        String maskLeadingCharacters(String memberNumber, int charsCount);

        void trackNotNowClick();

        void trackNewSpgSignInClick();

        void trackNewSpgNumberView();

        void trackNewSpgNotNowClick();

        void onRewardsLoginHelpClicked(String option);
        void trackSignInHelpClick();
        void onForgotPasswordClicked();

        void onCreateOnlineAccountClicked();

        void onPrivacyPolicyClicked();

        void checkFingerprintAvailability();

        void enableSmartLockIfAllowed();
    }
}
