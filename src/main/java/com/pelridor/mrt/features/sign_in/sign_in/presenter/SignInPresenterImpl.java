/*
 * Drives the sign-in screen. It checks credential lengths to toggle field errors and the Sign In
 * button. It sends an OAuth2 password-grant login request, and handleLoginResponse later turns the
 * response into stored tokens, the SPG member-number screen or one of several error messages. A
 * Login analytics userflow begins in signIn, ends on a successful response and fails when a user
 * message carries an unrecognized field. The remaining methods forward clicks to the view, record
 * fixed analytics events or consult feature flags.
 */
package com.pelridor.mrt.features.sign_in.sign_in.presenter;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.oauth2.request.LoginRequest;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.StringResources;
import com.pelridor.mrt.features.sign_in.sign_in.SignInContract;
import com.draneria.spg.R;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SignInPresenterImpl implements SignInContract.Presenter {
    private final SignInContract.View view;
    /**
     * Handed to the LoginRequest builder in signIn, so this listener is the one the login request
     * carries.
     */
    private final NetworkResponseListener listener;
    /**
     * Written only on a successful login that does not take the SPG branch: access token, customer
     * id, expiry and refresh token.
     */
    private final AuthTokenStore authTokenStore;
    private final CacheManager cacheManager;
    /**
     * Read for the SPG sign-in, fingerprint and smart-lock checks, so it must be non-null before
     * any of those paths run.
     */
    private TargetFeatureFlags featureFlags;

    public SignInPresenterImpl(SignInContract.View view, NetworkResponseListener listener, AuthTokenStore authTokenStore, CacheManager cacheManager, TargetFeatureFlags featureFlags) {
        this.view = view;
        this.listener = listener;
        this.authTokenStore = authTokenStore;
        this.cacheManager = cacheManager;
        this.featureFlags = featureFlags;
    }

    /**
     * Does a silent check that never shows a new error; it only clears highlights and toggles Sign
     * In. A null username makes no view call at all. An empty username is not numeric for
     * StringUtils, so it is measured against usernameMinLength. Example with numeric minimum 9,
     * other minimum 3 and password minimum 8: "12345" is all digits and shorter than 9, so Sign In
     * is disabled. "abc" with password "secret" passes the username check, but the 6-character
     * password keeps the button disabled.
     */
    @Override
    public void validateCredentials(String username, String password, int passwordMinLength, int numericUsernameMinLength,
                                    int usernameMinLength) {
        if (username != null) {
            if (StringUtils.isNumeric(username)) {
                if (username.length() < numericUsernameMinLength) {
                    // A short username only clears its highlight and disables Sign In; the
                    // password is not examined.
                    resetUserNameState();
                    return;
                }
            } else if (username.length() < usernameMinLength) {
                resetUserNameState();
                return;
            }

            // both fields have minimum length, ok to disable highlighting and enable Sign In button
            if (password == null || password.length() < passwordMinLength) {
                // The username is long enough but the password is null or short, so only the
                // username highlight is cleared and Sign In stays off.
                view.removeUserNameFieldError();
                view.setSignInButtonEnabled(false);
            } else {
                // Both fields meet their minimums: every error is cleared and Sign In is enabled.
                view.removeAllFieldError();
                view.setSignInButtonEnabled(true);
            }
        }
    }

    private void resetUserNameState() {
        view.removeUserNameFieldError();
        view.setSignInButtonEnabled(false);
    }

    /**
     * Checks username and password independently, so both errors can show together. Errors are
     * cleared and Sign In is enabled only when every check passes. A null username skips its check
     * entirely.
     */
    @Override
    public void validateCredentialsAndShowErrors(String username, String password, int passwordMinLength,
                                                 int numericUsernameMinLength, int usernameMinLength) {
        boolean isValid = true;
        if (username != null) {
            if (StringUtils.isNumeric(username)) {
                if (username.length() < numericUsernameMinLength) {
                    isValid = false;
                    showUserNameError();
                }
            } else if (username.length() < usernameMinLength) {
                isValid = false;
                showUserNameError();
            }
        }

        if (password.length() < passwordMinLength) {
            isValid = false;
            // An empty password gets no error highlight, only a disabled button, while a non-empty
            // short one is flagged. Example with minimum 8: "" disables Sign In and "abc" shows
            // the password error.
            if (password.length() != 0) {
                view.showPasswordFieldError();
            } else {
                view.setSignInButtonEnabled(false);
            }
        }

        if (isValid) {
            view.removeAllFieldError();
            view.setSignInButtonEnabled(true);
        }
    }

    /**
     * Every username error also disables Sign In.
     */
    private void showUserNameError() {
        view.showUserNameFieldError();
        view.setSignInButtonEnabled(false);
    }

    /**
     * Starts the Login userflow so that handleLoginResponse can end or fail it. Builds a
     * password-grant request with a fixed scope list and response caching off. Asks the view to
     * start the network service as its last step.
     */
    @Override
    public void signIn(String username, String password) {
        // The progress indicator stays up until handleLoginResponse hides it on an error path; the
        // success paths leave hiding it to the view.
        view.showProgressIndicator();
        AnalyticsTracker.beginUserflow("Login");
        LoginRequest loginRequest = new LoginRequest.Builder(listener)
                .setUsername(username)
                .setPassword(password)
                .setGrantType("password")
                .setScope("READ_CONSUMERS WRITE_CONSUMERS READ_LOCATIONS READ_STAYS WRITE_STAYS READ_TRIPS WRITE_TRIPS")
                .setCacheResponse(false)
                .build();
        NetworkUtils.isRequestValid(loginRequest);
        view.startNetworkService();
    }

    /**
     * Handle the login response.
     *
     * @param networkResponse A {@link NetworkResponse} returned for the login request
     */
    @Override
    public void handleLoginResponse(NetworkResponse networkResponse) {
        // Any response that is not a LoginResponse goes to the last branch: the indicator is
        // hidden and an error is shown, with no sign-in error analytics.
        if (networkResponse instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) networkResponse;
            if (networkResponse.isHttpStatusCodeSuccess()) {
                AnalyticsTracker.endUserflow("Login");
                view.resetRewardsAnimationFlags();
                // The SPG case needs a non-empty program list whose first code equals SPG ignoring
                // case, plus a non-empty member number; anything else stores tokens. Example:
                // program [{code "spg"}] with number "123" enters here, and the same program with
                // an empty number stores tokens instead.
                if (loginResponse.getProgram() != null && !loginResponse.getProgram().isEmpty()
                        && StringUtils.equalsIgnoreCase(loginResponse.getProgram().get(0).getCode(),
                        "SPG") && StringUtils.isNotEmpty(loginResponse.getNumber())) {
                    // Either the build flag or the feature flag lets the view show the new
                    // member-number screen. Otherwise the successful response goes through
                    // showLoginErrors, and a 200 status reaches its default case, which shows the
                    // default error message.
                    if (BuildFlags.enableCertificatePinning || featureFlags.isFlagEnabled("MRT_Android_TBOP_SPG_SIGN_IN_PROD")) {
                        view.showSPGNewNumber(loginResponse);
                    } else {
                        view.hideProgressIndicator();
                        showLoginErrors(networkResponse);
                    }
                } else {

                    // Tokens are written to authTokenStore before the view is told about the
                    // successful sign-in.
                    authTokenStore.setAccessToken(loginResponse.getAccessToken());
                    authTokenStore.setCustomerId(loginResponse.getCustomerID());
                    authTokenStore.setExpiresIn(loginResponse.getExpiresIn());
                    authTokenStore.setRefreshToken(loginResponse.getRefreshToken());
                    view.handleSuccessfulSignIn();
                }
            } else {
                // A failed HTTP status shows an error and also reports the status code, request
                // URL and failure messages to analytics.
                view.hideProgressIndicator();
                showLoginErrors(networkResponse);
                AnalyticsHelper.trackSignInError(networkResponse.getHttpStatusCode(),
                        loginResponse.getUrl(), networkResponse.getFailureMessages());
            }
        } else {
            view.hideProgressIndicator();
            showLoginErrors(networkResponse);
        }
    }

    /**
     * track the error on sign in
     * track in Analytics
     */
    @Override
    public void trackSignInError() {
        AnalyticsTracker.trackState("Error:signIn");

    }

    /**
     * if not success, more login error handling
     *
     * @param networkResponse Unsuccessful login response to access its fields
     */
    private void showLoginErrors(NetworkResponse networkResponse) {
        // Picks the first failure message whose type equals user, ignoring case, and ignores any
        // later ones; a null list leaves userMessage null.
        List<Message> failureMessages = networkResponse.getFailureMessages();
        Message userMessage = null;
        if (failureMessages != null) {
            for (Message message : failureMessages) {
                if (StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                    userMessage = message;
                    break;
                }
            }
        }

        // The status code chooses the display: 404 shows not-found, 400 and 422 inspect the user
        // message, -1 shows the retrofit message, and anything else shows the default.
        switch (networkResponse.getHttpStatusCode()) {
            case HttpURLConnection.HTTP_NOT_FOUND:
                view.displayNotFoundErrorMessage();
                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:
                // fall through to next case

            case 422:
                // check if this field of the userMessage is one amongst the userMessages that we want to show
                // AND if this field implies that we need to show the force change password dialog
                if (networkResponse.getMessage() == null) {
                    // Reached only when the response has no top-level message; if it has one, the
                    // default error is shown instead.
                    if (userMessage != null) {
                        String error = userMessage.getMessage();
                        String field = userMessage.getField();

                        // if we need to force the user to change password
                        if (networkResponse.getHttpStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST &&
                                (StringUtils.equalsIgnoreCase(field, "force.change.password.with.hurdle")
                                        // FORCE CHANGE PASSWORD SECTION
                                        || StringUtils.equalsIgnoreCase(field, "force.change.password.without.hurdle"))) {
                            // Only a 400 can force a password change. Example: status 400 with
                            // field force.change.password.without.hurdle opens the force-change
                            // dialog, while status 422 with the same field shows the bad-request
                            // dialog with the message text.
                            view.displayForcePasswordChangeDialog(error);
                        }
                        // else if we should generally show an error dialog containing userMessage's error field
                        else {
                            view.displayBadRequestErrorMessage(error);
                        }
                    } else {
                        // A 400 or 422 with no user-type message falls back to the default text.
                        view.displayDefaultErrorMessage();
                    }
                } else {
                    view.displayDefaultErrorMessage();
                }
                break;

            case -1:
                view.displayRetrofitErrorMessage();
                break;

            default:
                view.displayDefaultErrorMessage();
        }

        // Runs after the error is displayed, whatever the status. The userflow fails only when a
        // user message exists and its field is one isUnhandledMessage does not recognise.
        if (isUnhandledMessage(userMessage)) {
            AnalyticsTracker.failUserflow("Login");
        }
    }

    /**
     * Returns true only for a non-null message whose field is non-blank and, once lowercased,
     * matches none of the listed fields. A null message or an empty or whitespace field returns
     * false. Example: "Password.Username.Invalid" lowercases to a listed value and returns false,
     * while "some.other.field" returns true.
     */
    private boolean isUnhandledMessage(Message message) {
        boolean isUnhandled = false;
        if (message != null && !StringUtils.isEmpty(message.getField()) && !message.getField().trim().isEmpty()) {
            switch (message.getField().toLowerCase()) {
                // case they are all handled, do nothing
                case "incorrect.password.last.attempt.remaining":
                case "force.change.password.without.hurdle":
                case "force.change.password.with.hurdle":
                case "password.username.invalid":
                case "cancelled.marriott.rewards.account.status":
                case "stopped.marriott.rewards.account.status":
                case "transferred.marriott.rewards.account.status":
                case "audit.marriott.rewards.account.status":
                case "account.lockedout.dueto.password.failure.attempts":
                    break;
                // case the field isn't recognized, mark as unhandled
                default:
                    isUnhandled = true;
            }
        }
        return isUnhandled;
    }

    /**
     * Overwrites the first charsCount characters with asterisks, clamping the count to the length;
     * a zero or negative count leaves the text unchanged. Example: ("123456789", 5) gives
     * "*****6789" and ("1234", 9) gives "****".
     */
    @Override
    public String maskLeadingCharacters(String memberNumber, int charsCount) {
        if (memberNumber == null) {
            return "";
        }
        StringBuilder maskedMemberNumber = new StringBuilder(memberNumber);
        if (charsCount > maskedMemberNumber.length()) {
            charsCount = maskedMemberNumber.length();
        }
        for (int i = 0; i < charsCount; i++) {
            // Replace leading characters with the mask character
            maskedMemberNumber.setCharAt(i, '*');
        }
        return maskedMemberNumber.toString();
    }

    @Override
    public void trackScreenView() {
        AnalyticsTracker.trackState("Sign In");
    }

    /**
     * Each link-tracking method passes a page name, the literal body and the clicked label to
     * trackLink; the state-tracking methods pass a single name.
     */
    @Override
    public void trackForgotPasswordClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Forgot Password");
    }

    @Override
    public void trackForgotMemberNumberClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Forgot Member Number");
    }

    @Override
    public void trackSignInClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Sign In");
    }

    @Override
    public void trackNotNowClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Not Now");
    }

    @Override
    public void trackCreateAccountClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Create Online Account");
    }

    @Override
    public void trackRewardsLoginHelpClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Rewards Login Help");
    }

    @Override
    public void trackPrivacyPolicyClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Privacy Policy");
    }

    @Override
    public void trackGoogleSmartLockView() {
        AnalyticsTracker.trackState("Google Smart Lock");
    }

    /**
     * The New SPG Number events use their own page name, separate from the plain Sign In page.
     */
    @Override
    public void trackNewSpgNumberView() {
        AnalyticsTracker.trackState("Sign In|New SPG Number");
    }

    @Override
    public void trackNewSpgSignInClick() {
        AnalyticsTracker.trackLink("Sign In|New SPG Number",
                "body", "Sign In");
    }

    @Override
    public void trackNewSpgNotNowClick() {
        AnalyticsTracker.trackLink("Sign In|New SPG Number",
                "body", "Not Now");
    }

    /**
     * These click handlers forward straight to the view and record no analytics; tracking is a
     * separate presenter call.
     */
    @Override
    public void onRewardsLoginHelpClicked(String option) {
        view.clickRewardsLoginHelpOption(option);
    }

    @Override
    public void onForgotPasswordClicked() {
        view.clickForgotPassword();
    }

    @Override
    public void onCreateOnlineAccountClicked() {
        view.clickCreateOnlineAccount();
    }

    @Override
    public void onPrivacyPolicyClicked() {
        view.clickPrivacyPolicy();
    }

    @Override
    public void checkFingerprintAvailability() {
        // Passes the flag value through, so a disabled flag still calls the view, with false.
        view.handleFingerPrintUI(featureFlags.isFlagEnabled("MRT_Android_Fingerprint_Prod"));
    }

    @Override
    public void enableSmartLockIfAllowed() {
        // Unlike the fingerprint check, a disabled flag here makes no view call.
        if (featureFlags.isFlagEnabled("Android-GoogleSmartLockProd")) {
            view.enableGoogleSmartLock();
        }
    }

    @Override
    public void trackSignInHelpClick() {
        AnalyticsTracker.trackLink("Sign In", "body",
                "Sign-In Help");
        // Tracking and opening the help page happen in this one call; enableGimbal chooses between
        // the SIGN_IN_HELP_URL and SIGN_IN_HELP_URL_DEV string resources.
        if (BuildFlags.enableGimbal) {
            view.displaySignInHelpWebView(StringResources.getString(R.string.SIGN_IN_HELP_URL));
        } else {
            view.displaySignInHelpWebView(StringResources.getString(R.string.SIGN_IN_HELP_URL_DEV));
        }
    }
}
