/*
 * Loads the signed-in customer's profile (contact information, payment methods, preferences and
 * rewards) and the country dialing code lookups. Each comes from the response cache when allowed;
 * otherwise a network request starts and its result arrives through handleResponse.
 * displayConsumerInfo renders the address, cards, room preferences and an earn summary. It also
 * records the ETag, contact information, currency description and first partner that the getters
 * and openEarnPreferences later hand out. Phone details need both responses, so whichever of the
 * two arrives second triggers displayPhones, and openEarnPreferences and the getters see null
 * state until a consumer response has been displayed.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.ContactInformation;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.join.model.Type;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.PersonalInfoContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles all business logic and network requests for the account profile page
 *
 */

public class PersonalInfoPresenter implements PersonalInfoContract.Presenter{
    private CacheManager responseCache;
    private AuthTokenStore session;
    private NetworkResponseListener requestContext;
    private PersonalInfoContract.View view;
    /**
     * Holds the most recent consumer response, from cache or network. onLookupsLoaded checks it to
     * know whether phones can be drawn yet.
     */
    private ConsumersResponse consumersResponse;
    /**
     * Holds the most recent dial-code lookups. displayConsumerInfo checks it to know whether
     * phones can be drawn yet.
     */
    private LookupsResponse lookupsResponse;
    private ContactInformation contactInformation;
    /**
     * Set from each displayed consumer response and passed on as the third argument of
     * navigateToEarnPreferences.
     */
    private String eTag;
    private String currencyDescription;
    /**
     * Holds the first rewards partner with a non-empty description. It is left unchanged when a
     * later response has none.
     */
    private Type partner;

    public PersonalInfoPresenter(PersonalInfoContract.View view, NetworkResponseListener requestContext, AuthTokenStore session,
                                 CacheManager responseCache) {
        this.view = view;
        this.requestContext = requestContext;
        this.session = session;
        this.responseCache = responseCache;
    }

    @Override
    public void loadConsumer(Boolean useCache){
        ConsumersRequest request = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(session.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.contact-information")
                        .add("consumers.payment-methods")
                        .add("consumers.preferences")
                        .add("consumers.rewards").build())
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        // On a cache hit the profile is rendered at once and no request is started. On a miss, or
        // when useCache is false, the request goes to the network.
        if(useCache) {
            consumersResponse = (ConsumersResponse) responseCache.getCachedResponse(request);
            if (consumersResponse == null) {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.startService();
            }
            else
                displayConsumerInfo(consumersResponse);
        }
        else{
            NetworkUtils.isRequestValid(request);
            NetworkUtils.startService();
        }

    }

    @Override
    public void loadCountryDialCodes(){
        LookupsRequest request = new LookupsRequest.Builder(requestContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("lookups.country-dialing-code-types").build())
                .setCacheResponse(true)
                .build();

        // Without a response cache the lookups always go to the network. A cache hit goes through
        // onLookupsLoaded just like a network result.
        if(responseCache != null) {
            lookupsResponse = (LookupsResponse) responseCache.getCachedResponse(request);
            if(lookupsResponse != null) {
                onLookupsLoaded(lookupsResponse);
            }
            else {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.startService();
            }
        }
        else{
            NetworkUtils.isRequestValid(request);
            NetworkUtils.startService();
        }
    }

    @Override
    public void handleResponse(NetworkResponse response) {
        // Unsuccessful responses are dropped without any view call, and successes of other types
        // are ignored.
        if(response.isHttpStatusCodeSuccess()){
            if(response instanceof ConsumersResponse) {
                consumersResponse = (ConsumersResponse) response;
                displayConsumerInfo(consumersResponse);
            }
            else if(response instanceof LookupsResponse) {
                lookupsResponse = (LookupsResponse) response;
                onLookupsLoaded(lookupsResponse);
            }
        }
    }

    private void onLookupsLoaded(LookupsResponse lookupsResponse){
        // Phones are drawn here only when the consumer's contact information is already known.
        // Otherwise displayConsumerInfo draws them once the consumer arrives.
        if(lookupsResponse != null && consumersResponse != null && consumersResponse.getContactInformation() != null)
            displayPhones(consumersResponse, lookupsResponse);
    }

    private void displayConsumerInfo(ConsumersResponse consumersResponse){
        if(consumersResponse != null){
            // The ETag is kept even when contact information is missing.
            eTag = consumersResponse.getETag();
            if(consumersResponse.getContactInformation()!=null) {
                contactInformation = consumersResponse.getContactInformation();
                if (consumersResponse.getContactInformation().getAddresses()!= null && !consumersResponse.getContactInformation().getAddresses().isEmpty()) {
                    // Only the first address is shown, using its toString text.
                    String address = consumersResponse.getContactInformation().getAddresses().get(0).toString();
                    view.displayAddress(address);
                }
                if(lookupsResponse != null)
                    displayPhones(consumersResponse, lookupsResponse);
            }
            if(consumersResponse.getPaymentMethods() != null && consumersResponse.getPaymentMethods().getCreditCards() != null){
                view.displayCreditCardInfo(consumersResponse.getPaymentMethods().getCreditCards());
            }
            if(consumersResponse.getRoomPreferences() != null){
                // The cast to ArrayList succeeds only if getRoomPreferences returns an ArrayList
                // instance.
                view.displayPreferences((ArrayList) consumersResponse.getRoomPreferences().getRoomPreferences(),consumersResponse.getRoomPreferences().getPreferencePriority());
            }

            if(consumersResponse.getRewards() != null) {
                // Builds the earn summary: the capitalised currency description, then a newline
                // and the first partner's description. For currency "points" and partner "Partner
                // A", the view gets "Points" and "Partner A" on two lines. The summary is sent
                // whenever rewards exist, even if it stays empty.
                StringBuilder earnPreferences = new StringBuilder();
                // With one argument, isNoneEmpty behaves as isNotEmpty. The description is also
                // kept for openEarnPreferences.
                if(consumersResponse.getRewards().getCurrency()!= null && StringUtils.isNoneEmpty(consumersResponse.getRewards().getCurrency().getDescription())){
                    currencyDescription = consumersResponse.getRewards().getCurrency().getDescription();
                    earnPreferences.append(StringUtils.capitalize(currencyDescription));
                }
                if(consumersResponse.getRewards().getPartners() != null) {

                    List<Type> partnerList = consumersResponse.getRewards().getPartners();
                    if ( partnerList != null && !partnerList.isEmpty() && StringUtils.isNotEmpty(partnerList.get(0).getDescription())) {
                        partner = partnerList.get(0);
                        earnPreferences.append("\n");
                        earnPreferences.append(partnerList.get(0).getDescription());
                    }
                }
                view.displayEarnPreferences(earnPreferences.toString());
            }
        }
    }

    @Override
    public void openEarnPreferences() {
        // Passes the values captured by the last displayed consumer response. They are null if
        // none has been displayed.
        view.navigateToEarnPreferences(currencyDescription, partner, eTag);
    }

    @Override
    public void trackPageView() {
        AnalyticsTracker.trackStateWithData("Settings|Account Profile", null);
    }

    @Override
    public void trackEditPersonalInfoClick() {
        AnalyticsTracker.trackLink("Settings|Account Profile", "body", "Edit Personal Info");
    }

    @Override
    public void trackEditPasswordClick() {
        AnalyticsTracker.trackLink("Settings|Account Profile", "body", "Call to Edit Password");
    }

    /**
     * Builds the phone labels and numbers, prefixing each number with its country dialing code
     */
    private void displayPhones(ConsumersResponse consumersResponse, LookupsResponse lookupsResponse){
        StringBuilder numberLabelsBuilder = new StringBuilder();
        StringBuilder numbersBuilder = new StringBuilder();
        if(consumersResponse.getContactInformation().getPhones() != null && !consumersResponse.getContactInformation().getPhones().isEmpty()){
            List<Phone> phones = consumersResponse.getContactInformation().getPhones();
            // Labels and numbers are built as two parallel texts. Each label ends in ": ", and
            // every label except the last phone's is followed by a blank line; numbers are split
            // by a single newline. Example: phones Home/US/5551234 and Mobile/US/5559876, with a
            // lookup entry labelled "US" and coded "1", give labels "Home: ", a blank line, then
            // "Mobile: ". The numbers are "+1 5551234" and "+1 5559876" on two lines.
            for(int i = 0; i < phones.size(); i++) {
                if(phones.get(i).getType() !=null && StringUtils.isNotEmpty(phones.get(i).getType().getDescription())) {
                    numberLabelsBuilder.append(phones.get(i).getType().getDescription());
                    numberLabelsBuilder.append(": ");
                    if (i < phones.size() - 1) {
                        numberLabelsBuilder.append("\n");
                        numberLabelsBuilder.append("\n");
                    }
                }
                // The phone's country code is matched, ignoring case, against each lookup entry's
                // label, and the entry's code is printed. Every matching entry adds its own
                // prefix, and no match adds none.
                if(phones.get(i).getCountry() != null && StringUtils.isNotEmpty(phones.get(i).getCountry().getCode())){
                    String countryCode = phones.get(i).getCountry().getCode();
                    LookupType lookupType = lookupsResponse.getCountryDialCodeTypes();
                    if(lookupType != null) {
                        for (Data countryDialingCode : lookupType.getData()) {
                            if(countryDialingCode != null && StringUtils.isNotEmpty(countryDialingCode.getCode()) && StringUtils.isNotEmpty(countryDialingCode.getLabel()) && StringUtils.equalsIgnoreCase(countryCode, countryDialingCode.getLabel())){
                                numbersBuilder.append("+").append(countryDialingCode.getCode()).append(" ");
                            }
                        }
                    }
                }
                // A phone with an empty number adds no text and no newline.
                if(StringUtils.isNotEmpty(phones.get(i).getNumber())) {
                    numbersBuilder.append(phones.get(i).getNumber());
                    if (i < phones.size() - 1) {
                        numbersBuilder.append("\n");
                    }
                }
            }
            // Reached only when at least one phone exists; with no phones the view is not updated.
            view.displayPhoneDetails(numberLabelsBuilder.toString(), numbersBuilder.toString());
        }
    }

    @Override
    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    @Override
    public String getETag() {
        return eTag;
    }

    @Override
    public boolean hasEmailAddress() {
        // Only the first email is checked. A profile whose first email is blank counts as having
        // none, even if later ones are filled.
        return contactInformation != null && contactInformation.getEmails() != null && !contactInformation.getEmails().isEmpty() && contactInformation.getEmails().get(0) != null &&
                StringUtils.isNotEmpty(contactInformation.getEmails().get(0).getAddress());
    }
}
