/*
 * Drives the second Activate Account page through the ActivateAccountPresenter contract. It loads
 * password rules from cache or the network, enables submit as fields change, sends activation and
 * sign-in requests, and records analytics. Every reply comes through handleResponse, which
 * dispatches on the reply type. A successful login writes its tokens to the shared AuthTokenStore
 * before the view is told. Failures hide the progress indicator and go to handleError, which picks
 * a message by HTTP status.
 */
package com.pelridor.mrt.features.activate_rewards_account.presenter;

import android.text.TextUtils;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.activate_account.online_account.request.ActivateAccountRequest;
import com.pelridor.mrt.core.network.services.activate_account.online_account.response.ActivateAccountResponse;
import com.pelridor.mrt.core.network.services.contents.common.models.Rules;
import com.pelridor.mrt.core.network.services.oauth2.request.LoginRequest;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.core.network.services.v1.contents.request.PasswordRulesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.response.PasswordRulesResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.activate_rewards_account.ActivateAccountContract;

import java.util.ArrayList;

/**
 * Password Presenter
 */

public class PasswordPresenter implements ActivateAccountContract.ActivateAccountPresenter {

    private static final String TAG = PasswordPresenter.class.getSimpleName();
    /**
     * Starts empty and is replaced each time rules are extracted, whether from the cache or from a
     * successful reply.
     */
    private ArrayList<String> passwordRules = new ArrayList<String>();
    private final NetworkResponseListener requestContext;
    private final ActivateAccountContract.ActivateAccountView view;
    private final AuthTokenStore session;
    private CacheManager responseCache;

    public PasswordPresenter(ActivateAccountContract.ActivateAccountView view,
                             AuthTokenStore authService, CacheManager cacheManager, NetworkResponseListener requestContext) {
        this.view = view;
        this.session = authService;
        this.responseCache = cacheManager;
        this.requestContext = requestContext;
    }

    @Override
    public void activateAccount(String email, String rewardsNumber, String password, String confirmPassword, String firstName,
                                String lastName, String zipCode, String countryCode) {
        // The indicator is shown before the request is built; the failure paths in handleResponse
        // hide it.
        view.showProgressIndicator();
        ActivateAccountRequest activateAccountRequest = new ActivateAccountRequest.Builder(requestContext)
                .setEnrollmentType("activation-only")
                .setContactInformation(email, true, countryCode, zipCode, true)
                .setRewardsNumber(rewardsNumber)
                .setPassword(password)
                .setNames(firstName, lastName).build();

        NetworkUtils.isRequestValid(activateAccountRequest);
        view.startNetworkService();
    }

    @Override
    public void updateSubmitButton(String email, String password, String verifiedPassword, int minimumPasswordLength) {
        // Example with a minimum of 8: "abcd1234" in both fields enables submit. "abcd123" is too
        // short, and "abcd1234" against "ABCD1234" fails because equals is case-sensitive.
        if (!TextUtils.isEmpty(email)) {
            if (!TextUtils.isEmpty(password)) {
                if (!TextUtils.isEmpty(verifiedPassword)) {
                    if (password.length() >= minimumPasswordLength) {
                        if (password.equals(verifiedPassword)) {
                            view.setSubmitButton(true);
                        } else {
                            view.setSubmitButton(false);
                        }
                    } else {
                        view.setSubmitButton(false);
                    }
                } else {
                    view.setSubmitButton(false);
                }
            } else {
                view.setSubmitButton(false);
            }
        } else {
            view.setSubmitButton(false);
        }
    }

    @Override
    public void handleResponse(NetworkResponse response) {
        if (response instanceof ActivateAccountResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                // On success the view is only told; the progress indicator is hidden in the
                // failure branches.
                view.handleSuccessfulAccountActivation();
            } else {
                view.hideProgressIndicator();
                handleError(response);
            }
        } else if (response instanceof LoginResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                LoginResponse loginResponse = (LoginResponse) response;
                // The token, customer id, expiry and refresh token are stored before
                // handleSuccessfulSignIn, so the session is filled by the time the view reacts.
                session.setAccessToken(loginResponse.getAccessToken());
                session.setCustomerId(loginResponse.getCustomerID());
                session.setExpiresIn(loginResponse.getExpiresIn());
                session.setRefreshToken(loginResponse.getRefreshToken());

                view.handleSuccessfulSignIn();
            } else {
                view.hideProgressIndicator();
                handleError(response);
            }
        } else if (response instanceof PasswordRulesResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                // A successful reply replaces the stored rules and pushes them to the view, as the
                // cache path in loadPasswordRules also does.
                passwordRules = extractPasswordRules((PasswordRulesResponse) response);
                view.loadContent(passwordRules);
            } else {
                view.hideProgressIndicator();
                handleError(response);
            }
        } else {
            // Any other reply type counts as a failure, unlike ActivateAccountSearchPresenter,
            // which ignores unknown types.
            view.hideProgressIndicator();
            handleError(response);
        }
    }

    @Override
    public void signIn(String email, String password) {
        // Uses the password grant with a fixed seven-scope string and turns response caching off
        // for the login.
        LoginRequest loginRequest = new LoginRequest.Builder(requestContext).setUsername(email)
                .setPassword(password).setGrantType("password").setScope
                        ("READ_CONSUMERS WRITE_CONSUMERS READ_LOCATIONS READ_STAYS WRITE_STAYS READ_TRIPS WRITE_TRIPS")
                .setCacheResponse(false).build();
        NetworkUtils.isRequestValid(loginRequest);
        view.startNetworkService();
    }

    private void handleError(NetworkResponse response) {
        // Statuses -1 and 404 and the default case each show one message; 400 and 503 show
        // nothing.
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;

            case 400:
            case 503:
                // nothing is displayed for these codes
                break;

            case 404:
                view.displayNotFoundErrorMessage();
                break;

            case 422:

                // a sign-in response carries its own message
                if (response instanceof LoginResponse) {
                    // A 422 login reply shows its own message if it has one and otherwise nothing.
                    // It never reaches the failure-message list below.
                    LoginResponse loginResponse = (LoginResponse) response;
                    if (loginResponse.getMessage() != null) {
                        view.displayUnprocessedErrorMessage(loginResponse.getMessage());
                    }
                    break;
                }
                // Only messages whose type equals "user" exactly are shown. If the list has
                // entries but none match, the default message is shown.
                if (response.getFailureMessages() != null && response.getFailureMessages().size() > 0) {
                    boolean shown = false;
                    for (Message message : response.getFailureMessages()) {
                        // The type check is case-sensitive here, unlike in the search presenter,
                        // so a message of type "User" is not shown.
                        if (message.getType().equals("user")) {
                            view.displayUnprocessedErrorMessage(message.getMessage());
                            shown = true;
                        }
                    }
                    if (!shown) {
                        view.displayDefaultErrorMessage();
                    }
                } else {
                    view.displayDefaultErrorMessage();
                }
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
    public void loadPasswordRules() {
        // The request is built with caching turned on whether or not a cache manager exists.
        PasswordRulesRequest request = new PasswordRulesRequest.Builder(requestContext).setCacheResponse(true).build();
        if (responseCache != null) {
            // cached response is accepted for up to one day
            PasswordRulesResponse response = responseCache.getCachedResponse(request, PasswordRulesResponse.class, 86400000L);
            if (null != response) {
                passwordRules = extractPasswordRules(response);
                if (passwordRules != null) {
                    view.loadContent(passwordRules);
                }
            } else {
                NetworkUtils.isRequestValid(request);
                // This uses startNetworkRequest, not the startNetworkService call that activation
                // and sign-in use.
                view.startNetworkRequest();
            }
        } else {
            NetworkUtils.isRequestValid(request);
            view.startNetworkRequest();
        }
    }

    @Override
    public boolean isMatching(String originalString, String otherString) {
        // Delegates entirely to EmailValidator.matches; updateSubmitButton does its own equality
        // test instead of calling this.
        return EmailValidator.matches(originalString, otherString);
    }

    @Override
    public void trackPageView() {
        // Page 2 labels are used here; the first page's presenter reports under Page 1.
        AnalyticsTracker.trackState("Activate Account|Page 2");
    }

    @Override
    public void trackActivateAccountClick() {
        AnalyticsTracker.trackLink("Activate Account|Page 2", "body", "Activate Account");
    }

    @Override
    public void trackNotNowClick() {
        AnalyticsTracker.trackLink("Activate Account|Page 2", "body", "Not Now");
    }

    @Override
    public void trackPrivacyPolicyClick() {
        AnalyticsTracker.trackLink("Activate Account|Page 2", "body", "Privacy Policy");
    }

    private ArrayList<String> extractPasswordRules(PasswordRulesResponse passwordRulesResponse) {
        ArrayList<String> responseText = new ArrayList<>();
        // Gives four entries in a fixed order: character, lower-case, upper-case, then
        // special-character requirement. A null reply or null password content gives an empty
        // list, never null.
        if (passwordRulesResponse != null && passwordRulesResponse.getPasswordContent() != null) {
            Rules rules = passwordRulesResponse.getPasswordContent().getSignup();
            responseText.add(rules.getCharacterRequirement());
            responseText.add(rules.getLowerCaseRequirement());
            responseText.add(rules.getUpperCaseRequirement());
            responseText.add(rules.getSpecialCharacterRequirement());
        }

        return responseText;
    }

}
