/*
 * Drives the earn preferences editor: loadLookups requests the partner and rewards currency lookup
 * lists, and savePreferences posts the chosen currency and optional partner for the signed-in
 * customer. Results come back through handleResponse, which tells them apart by runtime type. A
 * LookupsResponse is stored and its two lists are pushed to the view, while an
 * EarnPreferencesResponse sends the view back to the profile page. Each result first hides the
 * loading indicator that savePreferences shows, and a failure shows at most one error message.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences.Currency;
import com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences.Partner;
import com.pelridor.mrt.core.network.services.consumers.request.PostEarnPreferencesRequest;
import com.pelridor.mrt.core.network.services.consumers.response.EarnPreferencesResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.EarnPreferencesContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles all business logic and network requests for editing earn preferences
 *
 */
public class EarnPreferencesPresenter implements EarnPreferencesContract.Presenter {
    private EarnPreferencesContract.View view;
    private NetworkResponseListener requestContext;
    /**
     * Holds the last lookups result received. displayLookupData reads it instead of taking a
     * parameter.
     */
    private LookupsResponse lookupsResponse;
    private AuthTokenStore session;
    private CacheManager responseCache;

    public EarnPreferencesPresenter(EarnPreferencesContract.View view, NetworkResponseListener requestContext,
                                    AuthTokenStore session, CacheManager responseCache){
        this.view = view;
        this.requestContext = requestContext;
        this.session = session;
        this.responseCache = responseCache;

    }

    @Override
    public void loadLookups() {
        // 86400000 equals 24 × 60 × 60 × 1000, the same figure the room lookups pair with their
        // 24-hour cache note.
        LookupsRequest lookupsRequest = new LookupsRequest.Builder(requestContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("lookups.partner-types")
                        .add("lookups.rewards-currency-types").build())
                .setCacheExpiration(86400000L)
                .build();
        NetworkUtils.isRequestValid(lookupsRequest);
        NetworkUtils.startService();
    }

    @Override
    public void handleResponse(NetworkResponse response) {
        // Runs before any branch, so the indicator is hidden for successes, failures and
        // unrecognised response types alike.
        view.hideLoadingIndicator();
        if(response != null && response.isHttpStatusCodeSuccess()){

            if(response instanceof LookupsResponse) {
                lookupsResponse = (LookupsResponse) response;
                displayLookupData();
            }
            else if(response instanceof EarnPreferencesResponse){
                view.navigateToManageProfile();
            }
        }
        else if(StringUtils.isEmpty(response.getMessage()) && response.getFailureMessages()!=null){
            for(Message singleMessage: response.getFailureMessages()){
                if(singleMessage != null && StringUtils.isNotEmpty(singleMessage.getMessage())) {
                    view.displayErrorMessage(singleMessage.getMessage());
                    return;
                }
            }
        }
        else{
            view.displayErrorMessage(response.getMessage());
        }
    }

    @Override
    public void savePreferences(String currency, String partnerNumber, Data partner, String partnerAccountNumber) {
        view.displayLoadingIndicator();
        Currency currencyObj;
        List<Partner> partnerList = new ArrayList<>();
        currencyObj = new Currency();
        currencyObj.setCode(currency);
        // A partner entry is built only for currency code "MI" (any case) with a non-null partner.
        // For example, currency "mi", partner code P and an empty partnerNumber give one preferred
        // Partner with code P and a null account. Any other currency leaves the list empty.
        if(StringUtils.equalsIgnoreCase(currency,"MI") && partner != null){
            Partner p = new Partner();
            if(StringUtils.isNotEmpty(partnerNumber))
                p.setAccount(partnerNumber);
            else
                p.setAccount(null);
            p.setCode(partner.getCode());
            p.setPreferred(true);
            partnerList.add(p);

        }
        // The partnerAccountNumber argument is sent as the request ETag, while the partner's
        // account travels in the Partner built above. An empty partner list is sent as null rather
        // than as an empty list.
        PostEarnPreferencesRequest.Builder builder = new PostEarnPreferencesRequest.Builder(requestContext)
                .setETag(partnerAccountNumber)
                .setConsumerId(session.getCustomerId())
                .setCurrency(currencyObj)
                .setPartner(partnerList.size() > 0 ? partnerList : null)
                .setCacheResponse(false)
                .setIsAsync(true);
        NetworkUtils.isRequestValid(builder.build());
        NetworkUtils.startService();
    }

    /**
     * Each list is pushed on its own, so a response missing the partner types still shows the
     * currency types, and the reverse.
     */
    private void displayLookupData(){
        if(lookupsResponse != null && lookupsResponse.getRewardsCurrencyTypes() != null) {
            view.displayCurrencyTypes(lookupsResponse.getRewardsCurrencyTypes().getData());
        }

        if(lookupsResponse != null && lookupsResponse.getPartnerTypes() != null){
            view.displayPartnerInfo(lookupsResponse.getPartnerTypes().getData());
        }
    }

    @Override
    public void trackPageView() {
        AnalyticsTracker.trackStateWithData("Settings|Account Profile|Edit Earn Preferences", null);
    }

    @Override
    public void trackDoneClick() {
        AnalyticsTracker.trackLink("Settings|Account Profile|Edit Earn Preferences", "footer", "Done");
    }
}
