/*
 * Loads a member's account activity for the last twelve months and fills in hotel names for
 * activities linked to a property. loadActivities either requests activities straight away or,
 * when the migration flag is off, first fetches the consumer record to learn whether the member is
 * a legacy SPG user. Every response returns through handleNetworkResponse. An activities response
 * collects the property codes, takes names from the offline store and fetches the rest from cache
 * or the network. Property responses are counted against the outstanding codes, and onStart merges
 * the names into the activity details and hands the item to the view. The fields marshaCodes,
 * propertyNames, pendingPropertyCount and legacySpgUser are shared state across these callbacks.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.presenter;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.AccountActivitiesRequest;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.AccountActivitiesResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.AccountActivityContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityDetails;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AccountActivityPresenterImpl implements AccountActivityContract.AccountActivityPresenter {

    private final AccountActivityContract.AccountActivityView view;
    private final NetworkResponseListener networkClient;
    private AuthTokenStore consumerSession;
    private CacheManager responseCache;
    private PropertyInfoManager offlineRepository;
    private TargetFeatureFlags featureFlags;
    /**
     * Maps lower-cased property code to display name; onStart reads it with the same lower-casing.
     */
    private Map<String, String> propertyNames = new HashMap<>();
    private AccountActivityItem accountActivityItem;
    /**
     * Upper-cased property codes still needing a name in the current round; the set removes
     * duplicates across activities.
     */
    private Set<String> marshaCodes = new HashSet<>();
    /**
     * Counts property responses handled in the current round, failures included, and is compared
     * with marshaCodes.size() to detect completion.
     */
    private Integer pendingPropertyCount = 0;
    private boolean legacySpgUser;
    /**
     * Stored only in the consumer-first path so the activities request built after the consumer
     * response can still honour it.
     */
    private boolean forceRefresh;

    public AccountActivityPresenterImpl(AccountActivityContract.AccountActivityView view,
                                        NetworkResponseListener networkClient,
                                        AuthTokenStore consumerSession,
                                        CacheManager networkResponseCache,
                                        PropertyInfoManager offlineRepository,
                                        TargetFeatureFlags featureFlags) {
        this.view = view;
        this.networkClient = networkClient;
        this.consumerSession = consumerSession;
        this.responseCache = networkResponseCache;
        this.offlineRepository = offlineRepository;
        this.featureFlags = featureFlags;
    }

    /**
     * Dispatches on the concrete response type; other response types are ignored.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        if (response instanceof AccountActivitiesResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                handleActivitiesResponse((AccountActivitiesResponse) response);
            }
            else {
                view.hideProgressIndicator();
                showErrorMessage(response);
            }
        }
        else if (response instanceof PropertyResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                handlePropertyResponse((PropertyResponse) response);
            }
            else {
                // A failed property lookup still counts, so one bad code cannot keep the round
                // from completing.
                pendingPropertyCount++;
            }
            // Example: three outstanding codes where two lookups succeed and one fails bring the
            // count to 3, which hides progress and shows the activities, some without a name.
            if (marshaCodes.size() == pendingPropertyCount) {
                view.hideProgressIndicator();
                onStart();
            }
        }
        else if (response instanceof ConsumersResponse) {
            // Reset on every consumer response so an earlier legacy result never carries over.
            legacySpgUser = false;
            ConsumersResponse consumersResponse = (ConsumersResponse) response;
            // A failed consumer call or missing rewards is treated as non-legacy and still goes on
            // to request activities.
            if (response.isHttpStatusCodeSuccess() && consumersResponse.getRewards() != null &&
                consumersResponse.getRewards().isLegacySPGUser()) {
                view.displaySPGActivityMessage();
                legacySpgUser = true;
            }

            // Same request as the flag-on branch of loadActivities; the update expiration of
            // 900000 ms is fifteen minutes.
            AccountActivitiesRequest accountActivitiesRequest = new AccountActivitiesRequest.Builder(networkClient)
                .setConsumerId(consumerSession.getCustomerId())
                .setIsAsync(false)
                .setMonth("12")
                .setSort("-postDate,-startDate")
                .setCacheResponse(true)
                .setCacheExpiration(forceRefresh ? -1L : 0L)
                .setUpdateCacheExpiration(900000L)
                .build();

            // Display progress indicator
            view.displayProgressIndicator();
            // Invoke Accounts Activity Service
            NetworkUtils.isRequestValid(accountActivitiesRequest);
            view.startNetworkService();
        }
    }

    /**
     * Example: a 404 shows the not-found message, -1 the Retrofit error message, and any other
     * code such as 500 the default message.
     */
    private void showErrorMessage(NetworkResponse response) {
        switch (response.getHttpStatusCode()) {
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
    public void loadActivities(boolean forceRefresh) {

        // With the flag on, the consumer lookup is skipped, so legacySpgUser keeps its last value
        // (false at first) and the parameter is used directly.
        if (!featureFlags.isFlagEnabled("MRTAllSPGActivityMigratedFeature")) {
            this.forceRefresh = forceRefresh;

            // Asks only for the rewards part of the consumer record, which is all the legacy check
            // reads.
            ConsumersRequest consumersRequest = new ConsumersRequest.Builder(networkClient)
                .setConsumerId(consumerSession.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.rewards").build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1L)
                .build();
            NetworkUtils.isRequestValid(consumersRequest);
            view.startNetworkService();
        }
        else {
            AccountActivitiesRequest accountActivitiesRequest = new AccountActivitiesRequest.Builder(networkClient)
                .setConsumerId(consumerSession.getCustomerId())
                .setIsAsync(false)
                .setMonth("12")
                .setSort("-postDate,-startDate")
                .setCacheResponse(true)
                .setCacheExpiration(forceRefresh ? -1L : 0L)
                .setUpdateCacheExpiration(900000L)
                .build();

            // Display progress indicator
            view.displayProgressIndicator();
            // Invoke Accounts Activity Service
            NetworkUtils.isRequestValid(accountActivitiesRequest);
            view.startNetworkService();
        }

    }

    /**
     * Does nothing until an activities response has built accountActivityItem, so calls from the
     * lifecycle before then are harmless.
     */
    @Override
    public void onStart() {
        if (accountActivityItem != null && accountActivityItem.getActivityDetails() != null) {
            for (AccountActivityDetails details : accountActivityItem.getActivityDetails()) {
                if (details.getLinks() != null) {
                    for (InternalLink link : details.getLinks()) {
                        if (StringUtils.isNotEmpty(link.getRel()) &&
                            StringUtils.equalsIgnoreCase(link.getRel(), "properties") &&
                            StringUtils.isNotEmpty(link.getMarshaCode())) {
                            // A code missing from propertyNames sets the name to null, while the
                            // id is still set from the link.
                            details.setPropertyName(propertyNames.get(link.getMarshaCode().toLowerCase()));
                            details.setPropertyId(link.getMarshaCode());
                        }
                    }
                }
            }
            view.handleAccountActivityResponse(accountActivityItem);
        }
    }

    /**
     * Builds a fresh item per response, which replaces any earlier list.
     */
    private void handleActivitiesResponse(AccountActivitiesResponse response) {
        accountActivityItem = new AccountActivityItem();
        accountActivityItem.setActivityDetails(response.getActivities());
        accountActivityItem.setMonthlyBalances(response.getMonthlyBalances());
        accountActivityItem.setDisplaySPGAccountMessage(legacySpgUser);

        // With no activities there are no names to resolve, so the empty item goes straight to the
        // view.
        if (accountActivityItem.getActivityDetails() == null || accountActivityItem.getActivityDetails().size() == 0) {
            onStart();
            view.hideProgressIndicator();
            return;
        }

        // Clears codes left from a previous round before collecting new ones.
        marshaCodes.clear();
        for (AccountActivityDetails details : accountActivityItem.getActivityDetails()) {
            if (details.getLinks() != null) {
                for (InternalLink link : details.getLinks()) {
                    if (StringUtils.isNotEmpty(link.getRel()) &&
                        StringUtils.equalsIgnoreCase(link.getRel(), "properties") &&
                        StringUtils.isNotEmpty(link.getMarshaCode())) {
                        // Upper-cased so that "abc" and "ABC" on two activities become one lookup.
                        marshaCodes.add(link.getMarshaCode().toUpperCase());
                    }
                }
            }
        }
        int count = 0;
        if (marshaCodes.size() > 0) {
            // Offline names replace the whole map, then codes that got a name are dropped from
            // marshaCodes.
            propertyNames = loadPropertyNames();
            removeLoadedProperties();
        }
        // Every code was named offline, so no property lookups are needed.
        if (marshaCodes.size() == 0) {
            onStart();
            view.hideProgressIndicator();
        }
        else {
            // The counter restarts here, while marshaCodes now holds only codes without an offline
            // name.
            pendingPropertyCount = 0;
            for (String marshaCode : marshaCodes) {
                // Cached hits are handled inline and raise pendingPropertyCount, so with three
                // codes and one cached hit, count becomes 2 and the round completes after two
                // network responses.
                count += fetchPropertyInfo(marshaCode);
            }
            // With no network request started, any view update has already come from
            // handlePropertyResponse during the cached hits.
            if (count > 0) {
                view.startNetworkService();
            }
            else {
                view.hideProgressIndicator();
            }
        }
    }

    /**
     * The count rises before validation, so an unusable response still moves the round toward
     * completion.
     */
    private void handlePropertyResponse(PropertyResponse response) {
        pendingPropertyCount++;
        if (response == null || response.getPropertyBasicInformation() == null ||
            response.getPropertyBasicInformation().size() <= 0 ||
            response.getPropertyBasicInformation().get(0).getMarshaCode() == null ||
            response.getPropertyBasicInformation().get(0).getName() == null) {
            return;
        }
        propertyNames.put(response.getPropertyBasicInformation().get(0).getMarshaCode().toLowerCase(),
                          response.getPropertyBasicInformation().get(0).getName());
        // Reached only for a valid response; this also covers the cached path, where no later
        // network response triggers completion.
        if (marshaCodes.size() == pendingPropertyCount) {
            onStart();
        }
    }

    /**
     * Returns 1 when a network lookup was queued and 0 when a cached response was handled, and the
     * caller sums these.
     */
    private synchronized int fetchPropertyInfo(String id) {
        int serviceCalled = 0;
        PropertyRequest propertyRequest = new PropertyRequest.Builder(networkClient)
            .setPropertyId(id)
            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("properties.basic-information").build())
            .setCacheResponse(true)
            .build();
        // Without a cache, every code goes to the network.
        if (responseCache != null) {
            PropertyResponse propertyResponse = responseCache.getCachedResponse(propertyRequest, PropertyResponse.class);
            if (propertyResponse == null) {
                NetworkUtils.isRequestValid(propertyRequest);
                serviceCalled = 1;
            }
            // Cached property data is refreshed after seven days
            else if (propertyResponse.hasResponseExpired(604800000L)) {
                NetworkUtils.isRequestValid(propertyRequest);
                serviceCalled = 1;
            }
            else {
                handlePropertyResponse(propertyResponse);
            }

        }
        else {
            NetworkUtils.isRequestValid(propertyRequest);
            serviceCalled = 1;
        }

        return serviceCalled;
    }

    /**
     * Uses the device's default language code, for example "en", to choose which offline names to
     * return.
     */
    private Map<String, String> loadPropertyNames() {
        String languageCode = Locale.getDefault().getLanguage();
        return offlineRepository.getNames(marshaCodes, languageCode);
    }

    /**
     * Map keys are lower-case and set entries upper-case, so each key is upper-cased before
     * removal.
     */
    private void removeLoadedProperties() {
        for (String marshaCode : propertyNames.keySet()) {
            marshaCodes.remove(marshaCode.toUpperCase());
        }
    }
}
