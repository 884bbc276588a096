/*
 * Drives the join screen through two chains of requests that hand data to each other through
 * fields. Loading runs lookups, then inputs, then password rules, and ends in view.loadContent.
 * Each step first tries the response cache and otherwise asks the view to start the network
 * request, whose response comes back through handleResponse and starts the next step. Submitting
 * first transliterates the names if they contain Chinese characters, then posts the registration,
 * logs in with the returned rewards number and the kept password, and stores the tokens in
 * AuthTokenStore.
 */
package com.pelridor.mrt.features.join.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.RelatedLink;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersResponse;
import com.pelridor.mrt.core.network.services.contents.common.models.Rules;
import com.pelridor.mrt.core.network.services.inputs.request.InputsRequest;
import com.pelridor.mrt.core.network.services.inputs.response.InputsResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.services.oauth2.request.LoginRequest;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.core.network.services.utilities.request.TransliterationRequest;
import com.pelridor.mrt.core.network.services.utilities.response.TransliterationResponse;
import com.pelridor.mrt.core.network.services.v1.contents.request.PasswordRulesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.response.PasswordRulesResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.join.JoinContract;
import com.pelridor.mrt.features.join.model.Address;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.features.join.model.CommunicationPreference;
import com.pelridor.mrt.features.join.model.ContactInformation;
import com.pelridor.mrt.features.join.model.Country;
import com.pelridor.mrt.features.join.model.Email;
import com.pelridor.mrt.features.join.model.JoinInformation;
import com.pelridor.mrt.features.join.model.LocalName;
import com.pelridor.mrt.features.join.model.Name;
import com.pelridor.mrt.features.join.model.Phone;
import com.pelridor.mrt.features.join.model.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class JoinPresenter implements JoinContract.Presenter {
    private static final String TAG = JoinPresenter.class.getSimpleName();

    private final NetworkResponseListener requestContext;
    private final JoinContract.View view;
    private CacheManager responseCache;
    private AuthTokenStore sessionManager;

    /**
     * Holds the last lookups response, whether from the cache or the network.
     */
    private LookupsResponse lookupsResponse;
    /**
     * Rebuilt as a whole on each lookups result. It starts as an empty list rather than null.
     */
    private ArrayList<CodeOption> countryItems = new ArrayList<>();
    /**
     * Stays null until an inputs response with a terms-of-use link has been converted.
     */
    private RelatedLink termsLink = null;
    /**
     * Replaced by a fresh list of four rule texts on each password rules result.
     */
    private ArrayList<String> passwordRules = new ArrayList<>();

    private InputsResponse inputsResponse;

    /**
     * Holds the sorted country dialing codes built from the lookups response. It is passed to the
     * view as its second list.
     */
    private ArrayList<CodeOption> stateItems = new ArrayList<>();

    /**
     * Set from a successful registration response and used as the login username.
     */
    private String rewardsNumber;
    /**
     * Kept from submitJoin until the registration response arrives, because the follow-up login
     * needs it. It is not saved in the Bundle itself; restoreState takes it back from
     * joinInformation.
     */
    private String password;
    /**
     * Set only on the transliteration path of submitJoin or by restoreState. It holds the pending
     * registration while the transliteration request is in flight.
     */
    private JoinInformation joinInformation;

    /* Constructor */
    public JoinPresenter(JoinContract.View view, NetworkResponseListener requestContext, CacheManager responseCache,
                         AuthTokenStore sessionManager) {
        this.view = view;
        this.requestContext = requestContext;
        this.responseCache = responseCache;
        this.sessionManager = sessionManager;
    }

    @Override
    public void loadLookups(boolean useCache) {
        LookupsRequest request;
        request = new LookupsRequest.Builder(requestContext).setIncludeParams(
                new CommaSeparatedList.IncludeParamsBuilder()
                        .add("lookups.country-types")
                        .add("lookups.country-dialing-code-types")
                        .build()).setCacheResponse(useCache).build();

        if (responseCache != null && useCache) {
            // The last argument is 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds.
            lookupsResponse = responseCache.getCachedResponse(request, LookupsResponse.class, 24 * 60 * 60 * 1000);
            if (lookupsResponse != null) {
                // On a cache hit both option lists are built here and the chain moves straight to
                // the inputs step, with no network call.
                countryItems = toCountryItems(lookupsResponse);
                stateItems = PhoneUtils.sortCountryDialCodes(PhoneUtils.buildCountryDialCodes(lookupsResponse));

                loadInputs();
            } else {
                // On a cache miss the request goes out through the view, and the lookups response
                // resumes the chain in handleResponse.
                NetworkUtils.isRequestValid(request);
                view.startNetworkRequest();
            }
        } else {
            // Without a cache, or with useCache false, the lookups go to the network.
            NetworkUtils.isRequestValid(request);
            view.startNetworkRequest();

        }
    }

    // Helper method to load inputs data, terms links
    public void loadInputs() {
        // Inputs are always marked for caching, and the cache is read whenever one exists,
        // whatever useCache flag loadLookups was given.
        InputsRequest inputsRequest = new InputsRequest.Builder(requestContext).setCacheResponse(true).build();

        if (responseCache != null) {
            inputsResponse = responseCache.getCachedResponse(inputsRequest, InputsResponse.class, 24 * 60 * 60 * 1000);
            if (inputsResponse != null) {
                // A cached inputs response skips the network and moves on to the password rules
                // step.
                termsLink = toTermsLink(inputsResponse);
                loadPasswordRules();
            } else {
                NetworkUtils.isRequestValid(inputsRequest);
                view.startNetworkRequest();
            }
        } else {
            NetworkUtils.isRequestValid(inputsRequest);
            view.startNetworkRequest();
        }
    }

    // Helper method to load password rules
    public void loadPasswordRules() {
        // Follows the same rule as inputs: the cache is read whenever one exists, and the network
        // is used otherwise.
        PasswordRulesRequest rulesRequest = new PasswordRulesRequest.Builder(requestContext).setCacheResponse(true).build();
        if (responseCache != null) {
            PasswordRulesResponse response = responseCache.getCachedResponse(rulesRequest, PasswordRulesResponse.class, 24 * 60 * 60 * 1000);
            if (response != null) {
                passwordRules = toPasswordRules(response);

                // termsLink is null when the inputs have no "terms-of-use" link. Content is still
                // pushed to the view in that case, as on the network path.
                if (countryItems == null || stateItems == null || passwordRules == null) {
                    // do nothing
                } else {
                    // This is the end of the load chain on the cache path. The network path ends
                    // at the matching loadContent call in handleResponse.
                    view.loadContent(countryItems, stateItems, termsLink, passwordRules);
                }
            } else {
                NetworkUtils.isRequestValid(rulesRequest);
                view.startNetworkRequest();
            }
        } else {
            NetworkUtils.isRequestValid(rulesRequest);
            view.startNetworkRequest();
        }
    }

    /**
     * Each successful step starts the next, which keeps the order lookups, inputs, rules and then
     * transliteration, registration, login. A failure in any step goes to handleErrorResponse and
     * stops that chain. Responses of any other type are ignored.
     */
    @Override
    public void handleResponse(NetworkResponse response) {
        /* Handle lookups response */
        if (response instanceof LookupsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                lookupsResponse = (LookupsResponse) response;
                countryItems = toCountryItems(lookupsResponse);
                stateItems = PhoneUtils.sortCountryDialCodes(PhoneUtils.buildCountryDialCodes(lookupsResponse));

                loadInputs();
            } else {
                handleErrorResponse(response);
            }
        }
        /* Handle inputs response */
        else if (response instanceof InputsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                inputsResponse = (InputsResponse) response;
                termsLink = toTermsLink(inputsResponse);

                loadPasswordRules();
            } else {
                handleErrorResponse(response);
            }
        }
        /* Handle password rules response */
        else if (response instanceof PasswordRulesResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                passwordRules = toPasswordRules((PasswordRulesResponse) response);
                // Ends the load chain on the network path, using the lists stored by the earlier
                // steps.
                view.loadContent(countryItems, stateItems, termsLink, passwordRules);
            } else {
                handleErrorResponse(response);
            }
        }
        /* Handle post consumers to get reward #*/
        else if (response instanceof PostConsumersResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                // The rewards number becomes the login username. The password is the one kept by
                // submitJoin or taken back by restoreState.
                rewardsNumber = ((PostConsumersResponse) response).getRewardsNumber();
                LoginRequest loginRequest = new LoginRequest.Builder(requestContext)
                        .setUsername(rewardsNumber)
                        .setPassword(password)
                        .setGrantType("password")
                        .setScope("READ_CONSUMERS WRITE_CONSUMERS READ_LOCATIONS READ_STAYS WRITE_STAYS READ_TRIPS WRITE_TRIPS")
                        .setCacheResponse( false).build();

                NetworkUtils.isRequestValid(loginRequest);
                view.startNetworkRequest();
            } else {
                // Registration and login failures hide the submit progress bar that submitJoin
                // showed. The load-chain failures above leave it untouched.
                view.hideSubmitProgressBar();
                handleErrorResponse(response);
            }
        }
        /* Handle login after join */
        else if (response instanceof LoginResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                LoginResponse loginResponse = (LoginResponse) response;

                // All four token values are stored before handleSuccessfulJoin is called.
                sessionManager.setAccessToken(loginResponse.getAccessToken());
                sessionManager.setCustomerId(loginResponse.getCustomerID());
                sessionManager.setExpiresIn(loginResponse.getExpiresIn());
                sessionManager.setRefreshToken(loginResponse.getRefreshToken());

                view.handleSuccessfulJoin();
            } else {
                view.hideSubmitProgressBar();
                handleErrorResponse(response);
            }
        }
        /* Handle transliterate response */
        else if (response instanceof TransliterationResponse) {
            // A successful response is only handled when joinInformation exists. If
            // joinInformation is null, neither branch runs and no registration is sent.
            if (response.isHttpStatusCodeSuccess() && joinInformation != null) {

                List<Object> results = ((TransliterationResponse) response).getResults();
                // Results come back in the order the words were sent: index 0 is the last name and
                // index 1 the first name, matching Name(last, first). With fewer than two results
                // the original name is kept.
                if (results != null && results.size() > 1) {
                    if (results != null && results.size() > 0) {
                        Name name = new Name(results.get(0).toString(), results.get(1).toString());
                        joinInformation.setName(name);
                    }
                }

                // The registration carries both the transliterated Name and the original
                // LocalName, which is tagged with the simplified-Chinese language type.
                submitRegistration(joinInformation.getName(), joinInformation.getLocalName(), joinInformation.getPassword(), joinInformation.getContactInformation(), joinInformation.getCommunicationPreferences());
            } else if (!response.isHttpStatusCodeSuccess()) {
                view.hideSubmitProgressBar();
                handleErrorResponse(response);
            }
        }
    }

    @Override
    public void submitJoin(final String lastName, final String firstName, String countryCode,
                           final String password, String address, String email,
                           String countryCodeForPhoneNumber, String phoneNumber,
                           boolean personalizedOffersOptIn, boolean thirdPartyProgramsOptIn) {
        // The progress bar shown here is hidden in handleResponse only on the failure paths.
        view.showSubmitProgressBar();

        ArrayList<Email> emails = new ArrayList<>();
        emails.add(new Email(email, true));

        ArrayList<Address> addresses = new ArrayList<>();
        // Exactly one address is sent, with type "H", the chosen country and the address text.
        addresses.add(new Address(true, new Country(countryCode), new Type("H"), address));

        ArrayList<Phone> phones = new ArrayList<>();
        // A phone entry is added only when both the number and its dialing country are non-empty.
        // Otherwise an empty phone list is sent.
        if(StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotEmpty(countryCodeForPhoneNumber)) {
            phones.add(new Phone(phoneNumber, new Type("MT"), new Country(countryCodeForPhoneNumber)));
        }

        ArrayList<CommunicationPreference> communicationPreferences = new ArrayList<>();
        // Both opt-ins are always sent, each as an explicit true or false preference.
        communicationPreferences.add(new CommunicationPreference(new Type("subscriptions3rdParty"), thirdPartyProgramsOptIn));
        communicationPreferences.add(new CommunicationPreference(new Type("subscriptionsOffers"), personalizedOffersOptIn));

        // Stored before the branch so the login step after either path can read it.
        this.password = password;

        // If either name contains Chinese characters, registration waits for the transliteration
        // response, and the pending data is held in joinInformation in the meantime.
        if (EmailValidator.containsChineseCharacters(firstName) || EmailValidator.containsChineseCharacters(lastName)) {
            ArrayList<Object> words = new ArrayList<>();
            // The order matters: the response is read back as index 0 = last name, index 1 = first
            // name.
            words.add(lastName);
            words.add(firstName);

            TransliterationRequest tRequest = new TransliterationRequest.Builder(requestContext)
                    .setSourceLanguage(Locale.SIMPLIFIED_CHINESE.getLanguage())
                    .setDestinationLanguage(Locale.ENGLISH.getLanguage())
                    .setWords(words)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .build();

            // The Name starts as the original characters and is replaced by the transliteration
            // result when that result has at least two entries.
            joinInformation = new JoinInformation(new Name(lastName, firstName),
                    new LocalName(lastName, firstName, new Type(Locale.SIMPLIFIED_CHINESE.getLanguage())),
                    password,
                    new ContactInformation(emails, addresses, phones),
                    communicationPreferences);

            NetworkUtils.isRequestValid(tRequest);
            view.startNetworkRequest();

        } else {
            // No transliteration is needed here, so LocalName is null and joinInformation is not
            // set. saveState therefore stores nothing on this path.
            submitRegistration(new Name(lastName, firstName), null, password, new ContactInformation(emails, addresses, phones), communicationPreferences);
        }


    }

    /**
     * Builds the registration request and hands it to the view. Its PostConsumersResponse
     * continues on to login in handleResponse.
     */
    private void submitRegistration(Name names, LocalName localNames, String password, ContactInformation contactInformation, ArrayList<CommunicationPreference> communicationPreferences) {
        PostConsumersRequest request = new PostConsumersRequest.Builder(requestContext)
                .setNames(names)
                .setLocalNames(localNames)
                .setPassword(password)
                .setContactInformation(contactInformation)
                .setCommunicationPreferences(communicationPreferences)
                .setRewards()
                .setSendEnrollmentEmail()
                .setIsAsync(true)
                .setCacheResponse(true)
                .build();
        NetworkUtils.isRequestValid(request);
        view.startNetworkRequest();

    }

    @Override
    public void validateForm(String firstName, String lastName, String country, String password,
                             String rePassword, String zipCode, String email, int minPasswordLength,
                             String firstName2, String lastName2, String email2) {
        // Recomputes the submit button state from the whole form each time it is called.
        boolean isZipCodeInvalid = false;
        // The zip code matters only for US and CA, compared ignoring case. An empty zip is
        // invalid, US needs at least 5 characters and CA at least 6. For example, CA with "K1A0B"
        // (5 characters) is invalid, and any other country skips these checks.
        if (country != null && (country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA"))) {
            if (StringUtils.isEmpty(zipCode)) {
                isZipCodeInvalid = true;
            } else {
                isZipCodeInvalid = false;
            }

            if (!isZipCodeInvalid) {
                if (zipCode != null) {
                    if (country.equalsIgnoreCase("US") && zipCode.length() < 5) {
                        isZipCodeInvalid = true;
                    } else if (country.equalsIgnoreCase("CA") &&    zipCode.length() < 6) {
                        isZipCodeInvalid = true;
                    }
                }

            }
        }

        // Chooses the second value each name is passed to matchesPattern with: firstName2 when
        // that name contains Chinese characters, lastName2 otherwise.
        String compareFirst = EmailValidator.containsChineseCharacters(firstName) ? firstName2 : lastName2;
        String compareLast = EmailValidator.containsChineseCharacters(lastName) ? firstName2 : lastName2;

        // The empty checks come first, so password is non-null by the time password.length() is
        // read, and the chain stops at the first failing condition. For example, with
        // minPasswordLength 8, the password "abc123" disables the button even when both entries
        // match.
        if (StringUtils.isEmpty(firstName) || StringUtils.isEmpty(lastName) || StringUtils.isEmpty(country)  || StringUtils.isEmpty(email) || StringUtils.isEmpty(password) || StringUtils.isEmpty(rePassword) ||
                (password.length() < minPasswordLength) || isZipCodeInvalid || !password.equals(rePassword) || EmailValidator.containsChineseCharacters(zipCode) ||
                !EmailValidator.isValidEmail(email) || !EmailValidator.matchesPattern(firstName, compareFirst) || !EmailValidator.matchesPattern(lastName, compareLast) ||
                !EmailValidator.matchesPattern(password, email2) || !EmailValidator.matchesPattern(rePassword, email2)) {
            view.setSubmitButtonEnabled(false);
        } else {
            view.setSubmitButtonEnabled(true);
        }
    }

    @Override
    public boolean matchesField(String text1, String text2) {
        // Uses the same matchesPattern check that validateForm applies to the names and passwords.
        return EmailValidator.matchesPattern(text1, text2);
    }

    @Override
    public void trackJoinButtonClick() {
        AnalyticsTracker.trackLink("Join", "body", "Join");
    }

    @Override
    public void trackNotNowClick() {
        AnalyticsTracker.trackLink("Join", "body", "Not Now");
    }

    @Override
    public void trackJoinScreen() {
        AnalyticsTracker.trackState("Join");
    }

    /* Private helper methods */

    private ArrayList<CodeOption> toCountryItems(LookupsResponse lookupsResponse) {
        // Returns a new list with one option per country entry, in response order. It is empty,
        // not null, when the response has no country types.
        ArrayList<CodeOption> countryItems = new ArrayList<>();
        LookupType countryTypes = lookupsResponse.getCountryTypes();
        if (countryTypes != null) {
            for (Data data : countryTypes.getData()) {
                countryItems.add(new CodeOption(data.getCode(), data.getDescription(), data.getLabel()));
            }
        }
        return countryItems;
    }

    /**
     * Returns the first link whose rel equals "terms-of-use" ignoring case, copied with only its
     * rel and external link. It returns null when the links are missing or none match.
     */
    private RelatedLink toTermsLink(InputsResponse inputsResponse) {
        List<RelatedLink> links = inputsResponse.getLinks();
        RelatedLink cleanLink;
        if (links != null) {
            for (RelatedLink link : links) {
                if (StringUtils.equalsIgnoreCase(link.getRel(), "terms-of-use")) {
                    cleanLink = new RelatedLink(link.getRel(), link.getExternalLink());
                    return cleanLink;
                }
            }
        }
        return null;
    }

    /**
     * Produces the signup rule texts in a fixed order: character, lower case, upper case, special
     * character. It returns an empty list when the response or its password content is null.
     */
    private ArrayList<String> toPasswordRules(PasswordRulesResponse passwordRulesResponse) {
        ArrayList<String> rulesList = new ArrayList<String>();

        if (passwordRulesResponse != null && passwordRulesResponse.getPasswordContent() != null) {
            Rules rules = passwordRulesResponse.getPasswordContent().getSignup();

            rulesList.add(rules.getCharacterRequirement());
            rulesList.add(rules.getLowerCaseRequirement());
            rulesList.add(rules.getUpperCaseRequirement());
            rulesList.add(rules.getSpecialCharacterRequirement());

        }
        return rulesList;
    }

    private void handleErrorResponse(NetworkResponse networkResponse) {
        // Chooses one kind of error display by status: -1, 400 or 422, 404, and any other status
        // as the default message.
        switch (networkResponse.getHttpStatusCode()) {
            case -1: {
                // Display Retrofit-related error message
                view.displayRetrofitErrorMessage();
                break;
            }
            case 400:
            // For 400 and 422, only messages whose type is "user" are shown, with one display call
            // each. If there are none, nothing is shown at all.
            case 422: {
                // Display the user-facing failure messages
                if (networkResponse instanceof LoginResponse) {
                    LoginResponse loginResponse = (LoginResponse)networkResponse;
                    // A LoginResponse with a non-null top-level message shows nothing here,
                    // because the failure messages are read only when it is null.
                    if (loginResponse.getMessage() == null) {
                        List<Message> messageList = loginResponse.getFailureMessages();
                        if (messageList != null) {
                            for (Message message : messageList) {
                                if (StringUtils.equals(message.getType(), "user")) {
                                    String messageStr = message.getMessage();
                                    view.displayBadRequestErrorMessage(messageStr);
                                }
                            }
                        }
                    }
                } else if (networkResponse instanceof LookupsResponse ||
                        networkResponse instanceof InputsResponse ||
                        networkResponse instanceof PasswordRulesResponse ||
                        networkResponse instanceof PostConsumersResponse ||
                        networkResponse instanceof TransliterationResponse) {
                    List<Message> messageList = networkResponse.getFailureMessages();
                    if (messageList != null) {
                        for (Message message : messageList) {
                            if (StringUtils.equals(message.getType(), "user")) {
                                String messageStr = message.getMessage();
                                view.displayBadRequestErrorMessage(messageStr);
                            }
                        }
                    }
                }
                break;
            }
            case 404: {
                // Display Not Found error message
                view.displayNotFoundErrorMessage();
                break;
            }
            default: {
                // Display default error message
                view.displayDefaultErrorMessage();
                break;
            }
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only the pending registration from the transliteration path is saved. The loaded lists
        // and the rewards number are not kept in the Bundle.
        if (joinInformation != null){
            bundle.putParcelable("extra_join_information", joinInformation);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null Bundle leaves the current state untouched.
        if (savedInstanceState != null) {
            joinInformation = savedInstanceState.getParcelable("extra_join_information");
            if (joinInformation != null) {
                password = joinInformation.getPassword();
            }
        }
    }
}
