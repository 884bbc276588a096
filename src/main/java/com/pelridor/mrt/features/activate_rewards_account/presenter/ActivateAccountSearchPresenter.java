/*
 * Drives the first Activate Account page. It loads the country list from cache or the network,
 * turns each field into a 0/1/2 error code for the view, enables Continue only when every check
 * passes, and sends the account search. Replies come back through handleResponse, which tells
 * country lookups from search results by type and sends failures to handleError by HTTP status.
 * Name patterns, country codes and postal lengths are set only in the constructor, so validation
 * reads them but nothing here changes them.
 */
package com.pelridor.mrt.features.activate_rewards_account.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.activate_account.online_account.request.ActivateAccountSearchRequest;
import com.pelridor.mrt.core.network.services.activate_account.online_account.response.ActivateAccountSearchResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.activate_rewards_account.SearchContract;
import com.pelridor.mrt.features.join.model.CodeOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * ActivateAccountSearchPresenter
 */

public class ActivateAccountSearchPresenter {

    private static final String TAG = ActivateAccountSearchPresenter.class.getSimpleName();

    private final SearchContract.SearchView view;
    private CacheManager responseCache;
    /**
     * Holds the last country lookup, whether it came from the cache or from a successful network
     * reply; displayCountries reads it.
     */
    private LookupsResponse lookupsResponse;
    private final NetworkResponseListener requestContext;
    /**
     * These three fields are not user input. Each is the second argument that its check method
     * passes to EmailValidator.matchesPattern.
     */
    private String rewardsNumber;
    private String firstName;
    private String lastName;

    /**
     * Zip lengths pair with these codes. A value for the primary country must be exactly
     * primaryPostalCodeLength characters, and a value for the secondary country exactly
     * secondaryPostalCodeLength.
     */
    private String primaryCountryCode;
    private String secondaryCountryCode;
    private int primaryPostalCodeLength;
    private int secondaryPostalCodeLength;

    public ActivateAccountSearchPresenter(SearchContract.SearchView view,
                                          CacheManager cacheManager, NetworkResponseListener requestContext, String firstName,
                                          String lastName, String rewardsNumber, String primaryCountry, String secondaryCountry, int countryMinCharacters, int countryMaxCharacters) {
        this.view = view;
        this.responseCache = cacheManager;
        this.requestContext = requestContext;
        this.firstName = firstName;
        this.lastName = lastName;
        this.rewardsNumber = rewardsNumber;
        this.primaryCountryCode = primaryCountry;
        this.secondaryCountryCode = secondaryCountry;
        // countryMinCharacters becomes the primary country's exact postal length, and
        // countryMaxCharacters becomes the secondary country's.
        this.primaryPostalCodeLength = countryMinCharacters;
        this.secondaryPostalCodeLength = countryMaxCharacters;
    }

    public void loadCountries(boolean useCache) {
        LookupsRequest countryListRequest = new LookupsRequest.Builder(requestContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("lookups.country-types")
                        .build())
                .setCacheResponse(useCache).build();
        // If useCache is false or there is no cache manager, the request always goes to the
        // network. Otherwise a cached reply younger than 86400000 ms is shown at once and no
        // request is sent.
        if (responseCache != null && useCache) {
            // cached response is accepted for up to one day
            lookupsResponse = responseCache.getCachedResponse(countryListRequest, LookupsResponse.class, 86400000L);

            if (lookupsResponse != null) {
                displayCountries();
            } else {
                // On a cache miss the request is checked and the view is asked to start its
                // network service. A LookupsResponse from that request is consumed in
                // handleResponse.
                NetworkUtils.isRequestValid(countryListRequest);
                view.startNetworkService();
            }
        } else {
            NetworkUtils.isRequestValid(countryListRequest);
            view.startNetworkService();
        }
    }

    private void displayCountries() {
        ArrayList<CodeOption> countries = toCountryOptions(this.lookupsResponse);
        view.loadContent(countries);
    }

    /**
     * Any reply type other than these two is ignored and the view is not called.
     */
    public void handleResponse(NetworkResponse response) {
        if (response instanceof LookupsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                this.lookupsResponse = (LookupsResponse) response;
                displayCountries();
            } else {
                handleError(response);
            }
        } else if (response instanceof ActivateAccountSearchResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                ActivateAccountSearchResponse searchResponse = (ActivateAccountSearchResponse) response;
                // A successful search with no email still counts as an error. handleError then
                // goes by status, so a 200 with no email falls to the default case and shows the
                // default message.
                if (searchResponse.getEmail() != null) {
                    view.handleSuccessfulSearch(searchResponse.getEmail());
                } else {
                    handleError(response);
                }
            } else {
                handleError(response);
            }
        }
    }

    public void validateFields(String number, String firstName, String lastName, String postal, String zip, String zipcode) {
        // The && checks stop at the first failure, so later checks do not run. postal only has to
        // be non-empty, while zip and zipcode go to checkZipCode as the value and the country
        // code.
        if (checkRewardsNumber(number) == 0 &&
                checkFirstName(firstName) == 0 &&
                checkLastName(lastName) == 0 &&
                checkRequired(postal) == 0 &&
                checkZipCode(zip, zipcode) == 0) {
            view.setContinueButtonEnabled(true);
        } else {
            view.setContinueButtonEnabled(false);
        }
    }

    public void searchAccount(String rewardsNumber, String firstName, String lastName, String country, String zipCode) {
        // An empty zip code is sent as null rather than as an empty string. The activation source
        // is the same fixed value on every search.
        ActivateAccountSearchRequest searchRequest = new ActivateAccountSearchRequest.Builder(requestContext)
                .setUserName(rewardsNumber)
                .setGivenName(firstName)
                .setSurname(lastName)
                .setCountry(country)
                .setPostalCode(StringUtils.isNotEmpty(zipCode) ? zipCode : null)
                .setActivationSource("MRIS")
                .build();
        NetworkUtils.isRequestValid(searchRequest);
        view.startNetworkService();
    }

    public ArrayList<CodeOption> toCountryOptions(LookupsResponse lookupsResponse) {
        ArrayList<CodeOption> countries = new ArrayList<>();
        LookupType countryLookup = lookupsResponse.getCountryTypes();
        // A reply with no country types gives an empty list. Otherwise there is one CodeOption per
        // entry, in the lookup's order.
        if (countryLookup != null) {
            for (Data country : countryLookup.getData()) {
                countries.add(new CodeOption(country.getCode(),
                        country.getDescription(), country.getLabel()));
            }
        }
        return countries;
    }

    private void handleError(NetworkResponse response) {
        // Status -1 shows the retrofit message, 404 the not-found message, 400 and 422 the
        // per-message handling, and every other status the default message.
        switch (response.getHttpStatusCode()) {
            case 400:
            // Only messages whose type is "user", ignoring case, are shown. A null list or one
            // without such a message shows the default message.
            case 422:
                // show every failure message meant for the user
                List<Message> messageList = response.getFailureMessages();
                // Each matching message is shown in turn. For example, types "USER", "system" and
                // "user" give two displayRequestErrorMessage calls and no default message.
                boolean userMessageShown = false;
                if (null != messageList) {
                    for (Message item : messageList) {
                        if (StringUtils.equalsIgnoreCase(item.getType(), "user")) {
                            String displayMessage = item.getMessage();
                            view.displayRequestErrorMessage(displayMessage);
                            userMessageShown = true;
                        }
                    }
                }
                if (!userMessageShown) {
                    view.displayDefaultErrorMessage();
                }
                break;
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
        }
    }

    /**
     * Page 1 labels are used here; PasswordPresenter reports the same events under Page 2.
     */
    public void trackPageView() {
        AnalyticsTracker.trackState("Activate Account|Page 1");
    }

    public void trackActivateAccountClick() {
        AnalyticsTracker.trackLink("Activate Account|Page 1", "body", "Activate Account");
    }

    public void trackNotNowClick() {
        AnalyticsTracker.trackLink("Activate Account|Page 1", "body", "Not Now");
    }

    public void validateRewardsNumber(String rewardsNumber) {
        // Sends the code straight to the view, so one field's error state updates on its own,
        // apart from the Continue button logic in validateFields.
        int status = checkRewardsNumber(rewardsNumber);
        view.setRewardsNumberErrorState(status);
    }

    /**
     * Returns 0 when valid, 1 when empty and 2 when it does not match the rewards number pattern.
     */
    private int checkRewardsNumber(String rewardsNumber) {
        int error = 0;
        if (StringUtils.isEmpty(rewardsNumber)) {
            error = 1;
        } else {
            // isEmpty catches both null and "", so only a non-empty value ever reaches the pattern
            // check.
            if (!EmailValidator.matchesPattern(rewardsNumber, this.rewardsNumber)) {
                error = 2;
            }
        }
        return error;
    }

    public void validateFirstName(String firstName) {
        int status = checkFirstName(firstName);
        view.setFirstNameErrorState(status);
    }

    /**
     * Uses the same 0/1/2 codes as checkRewardsNumber, with the constructor's firstName as the
     * matchesPattern argument.
     */
    private int checkFirstName(String firstName) {
        int error = 0;
        if (StringUtils.isEmpty(firstName)) {
            error = 1;
        } else {
            if (!EmailValidator.matchesPattern(firstName, this.firstName)) {
                error = 2;
            }
        }
        return error;
    }

    public void validateLastName(String lastName) {
        int status = checkLastName(lastName);
        view.setLastNameErrorState(status);
    }

    /**
     * Uses the same 0/1/2 codes, with the constructor's lastName as the matchesPattern argument.
     */
    private int checkLastName(String lastName) {
        int error = 0;
        if (StringUtils.isEmpty(lastName)) {
            error = 1;
        } else {
            if (!EmailValidator.matchesPattern(lastName, this.lastName)) {
                error = 2;
            }
        }
        return error;
    }

    public void validateZipCode(String zipCodeString, String countryCode) {
        int status = checkZipCode(zipCodeString, countryCode);
        view.setZipCodeErrorState(status, countryCode);
    }

    /**
     * Returns only 0 or 2, never 1. A null value or null code gives 2. A zip for the primary or
     * secondary country must be exactly that country's configured length, and any other country
     * passes with any value. Example: with a primary length of 5, "1234" gives 2 and "12345" gives
     * 0.
     */
    private int checkZipCode(String zipCodeString, String countryCode) {
        int error = 0;

        if (countryCode != null && zipCodeString != null) {
            if (StringUtils.equalsIgnoreCase(countryCode, primaryCountryCode)) {
                // The zero-length test makes an empty value fail even when the configured length
                // is 0.
                if (zipCodeString.length() == 0 || zipCodeString.length() != primaryPostalCodeLength) {
                    error = 2;
                }
            } else if (StringUtils.equalsIgnoreCase(countryCode, secondaryCountryCode)) {
                if (zipCodeString.length() == 0 || zipCodeString.length() != secondaryPostalCodeLength) {
                    error = 2;
                }
            }
        } else {
            error = 2;
        }

        return error;
    }

    /**
     * Only emptiness is checked, so null and "" give 1 and any other string gives 0.
     */
    private int checkRequired(String input) {
        int error = 0;
        if (StringUtils.isEmpty(input)) {
            error = 1;
        }
        return error;
    }
}
