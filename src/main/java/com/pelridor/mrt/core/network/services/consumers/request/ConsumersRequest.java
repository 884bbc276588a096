/*
 * Fetches a consumer profile whose content is chosen by a joined include string, and optionally
 * adjusts the saved-property links in it against an SPG property config. If the SPG migration flag
 * is off and saved properties are requested, makeNetworkRequest first starts an
 * SPGPropertyConfigRequest with this object as its callback. onNetworkResponse then stores that
 * config and calls callConsumersRequest; on every other path the consumer call is made at once.
 * onResponse stores an encrypted copy of a response that has names, contact information and
 * rewards. When a config was stored, it then rewrites or removes links to unmigrated hotels before
 * handing the response to the base class.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.common.models.saved_properties.SavedProperties;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.util.EncryptionHelper;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Consumer Network Request
 */
public class ConsumersRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<ConsumersResponse> {
    /**
     * Log tag used when caching the consumer snapshot fails.
     */
    private static final String TAG = ConsumersRequest.class.getSimpleName();

    /**
     * Section names for the include string. Builder joins the chosen ones, makeNetworkRequest
     * looks for saved properties, and onResponse looks for names, contact information and rewards.
     */
    public static final String INCLUDE_PREFERENCES = "consumers.preferences";
    public static final String INCLUDE_PAYMENT_METHODS = "consumers.payment-methods";
    public static final String INCLUDE_SUBSCRIPTIONS = "consumers.subscriptions";
    public static final String INCLUDE_ACCOUNT = "consumers.accounts";
    public static final String INCLUDE_REWARDS = "consumers.rewards";
    public static final String INCLUDE_PERSONAL_INFORMATION = "consumers.personal-information";
    public static final String INCLUDE_PROMOTIONS = "consumers.promotions";
    public static final String INCLUDE_DESTINATIONS = "consumers.destinations";
    public static final String INCLUDE_CONTACT_INFORMATION = "consumers.contact-information";
    public static final String INCLUDE_NAMES = "consumers.names";
    public static final String INCLUDE_INTERESTS = "consumers.interests";
    public static final String INCLUDE_SUITE_NIGHT_AWARD = "consumers.suite-night-awards";
    public static final String INCLUDE_REWARDS_SUMMARY = "rewards.summary";
    public static final String INCLUDE_SAVED_PROPERTIES = "consumers.saved-properties";

    /**
     * Provides the SPG migration and TBOP search flags read in makeNetworkRequest and
     * isValhallaEnabled.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    /**
     * Storage for the encrypted consumer snapshot written in onResponse.
     */
    @Inject
    @Named("MaintenanceTierManagerSharedPrefs")
    SharedPreferences mMaintenanceTierManagerSharedPrefs;
    /**
     * Set only in onNetworkResponse. While it is null, onResponse skips the saved-property
     * filtering. On the config path it is set before callConsumersRequest runs, so the consumer
     * response can use it.
     */
    private SPGPropertyConfigResponse mSPGPropertyConfigResponse;

    /**
     * Supplies the stored customer id when the params carry no consumer id.
     */
    @Inject
    AuthTokenStore mAuthManager;

    protected ConsumersRequest(final String senderTag,
                               final NetworkRequest.Priority priority,
                               final Boolean isAsync,
                               final Boolean cacheResponse,
                               final long cacheExpiration,
                               final long updateCacheExpiration,
                               final ConsumersRequestParams consumersRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, consumersRequestParams);
        // Injection happens in the constructor, so all three injected fields are set before
        // makeNetworkRequest or any callback can use them.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ConsumersResponse.class;
    }

    @Override
    public int getLocalVersion() {
        return 3;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context) {
        super.makeNetworkRequest(restAdapter, context);

        ConsumersRequestParams ConsumersRequestParams = (ConsumersRequestParams) getNetworkParams();

        // If this flag is on, the config request is never made and saved properties come back
        // untouched.
        boolean isSPGMigrationComplete = mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD");
        // contains works on the joined string, so this is a substring match. For example,
        // "consumers.names,consumers.saved-properties" matches INCLUDE_SAVED_PROPERTIES.
        if (!isSPGMigrationComplete && ConsumersRequestParams.include != null
                && ConsumersRequestParams.include.contains(INCLUDE_SAVED_PROPERTIES)) {
            //Request the SPG property config first, then the consumer
            SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(900000L)
                    .build();
            // The config response arrives in onNetworkResponse, which then starts the consumer
            // call. On this path, makeNetworkRequest itself never issues the consumer call.
            spgPropertyConfigRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgPropertyConfigRequest);
            NetworkUtils.start(getAppContext());
        } else {
            //Since no need to replace hotel code, simply call consumers request.
            callConsumersRequest();
        }
    }

    @Override
    public void onResponse(Call<ConsumersResponse> call, Response<ConsumersResponse> response) {
        //Cache consumer info for loyalty outage handling.
        ConsumersRequestParams consumersRequestParams = (ConsumersRequestParams) getNetworkParams();
        try {
            // All three sections must be requested and present before anything is cached.
            // StringUtils.contains returns false for a null include, so a request without includes
            // never caches.
            if (response != null && response.isSuccessful() && consumersRequestParams != null &&
                    StringUtils.contains(consumersRequestParams.include, INCLUDE_NAMES) &&
                    StringUtils.contains(consumersRequestParams.include, INCLUDE_CONTACT_INFORMATION) &&
                    StringUtils.contains(consumersRequestParams.include, INCLUDE_REWARDS)
            ) {
                ConsumersResponse consumersResponse = response.body();
                if (consumersResponse != null && consumersResponse.getNames() != null &&
                        consumersResponse.getContactInformation() != null &&
                        consumersResponse.getRewards() != null) {
                    //Save encrypted consumer info to shared prefs
                    SharedPreferences.Editor editor = mMaintenanceTierManagerSharedPrefs.edit();
                    // The whole response is serialized to JSON and encrypted before storage, and
                    // apply() writes asynchronously. Any exception here is only logged, so the
                    // response still reaches the base class below.
                    String encryptedJsonStr = EncryptionHelper.getInstance(getAppContext()).encrypt(
                            BaseModel.convertObjectToJson(consumersResponse));
                    editor.putString("KEY_SHARED_PREFS_ARG_LOYALTY_OUTAGE_CONSUMER_INFO",
                            encryptedJsonStr).apply();
                }
            }
        } catch (Exception ex) {
            Log2.error(TAG, ex.getMessage(), ex);
        }

        // Filtering needs both a stored config and a successful response. Otherwise the response
        // passes on unchanged.
        if (mSPGPropertyConfigResponse != null && response != null && response.isSuccessful()) {
            ConsumersResponse consumersResponse = response.body();
            if (consumersResponse != null) {
                // Filter Saved Properties based on their migration status
                SavedProperties savedProperties = consumersResponse.getSavedProperties();
                if (savedProperties != null) {
                    List<InternalLink> internalLinks = savedProperties.getLinks();
                    // An explicit iterator allows links to be removed while the list is being
                    // walked.
                    Iterator<InternalLink> iterator = internalLinks.iterator();
                    // Read once before the loop, so every link in one response is handled under
                    // the same flag values.
                    boolean isValhallaEnabled = isValhallaEnabled();
                    while (iterator.hasNext()) {
                        InternalLink internalLink = iterator.next();
                        if (internalLink != null) {
                            String hotelCodeFromProperty = internalLink.getMarshaCode();
                            if (StringUtils.isNotEmpty(hotelCodeFromProperty)) {
                                Property property = mSPGPropertyConfigResponse.getMarshaProperty(hotelCodeFromProperty);
                                // Links whose hotel code is unknown to the config, or whose
                                // property is already migrated, stay as they are.
                                if (property != null && !property.isMigrated()) {
                                    //Property not migrated.
                                    if (isValhallaEnabled) {
                                        //Treat saved property for valhalla.
                                        internalLink.setId(property.getValhallaCode());
                                        // For example, a valhalla code ABC gives the link id ABC
                                        // and the href /ABC.
                                        internalLink.setHref("/" + property.getValhallaCode());
                                    } else {
                                        //Remove from list.
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
                //Rebuild the response with the filtered body
                response = Response.success(consumersResponse, response.headers());
            }
        }
        // Both paths end here, with either the original response or the rebuilt one.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ConsumersResponse> call, Throwable t) {
        // The cause is dropped and an empty ConsumersResponse is delivered. callConsumersRequest
        // also lands here, with a null call and a null throwable, when no consumer id can be
        // found.
        super.onFailure(new ConsumersResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Responses of any other type are ignored and do not start the consumer call.
        if (networkResponse instanceof SPGPropertyConfigResponse) {
            mSPGPropertyConfigResponse = (SPGPropertyConfigResponse) networkResponse;
            callConsumersRequest();
        }
    }

    /**
     * Resolves the consumer id, then creates and runs the consumer call. The adapter comes from
     * getRestAdapter(), because this method takes no adapter and can be reached from
     * onNetworkResponse.
     */
    private void callConsumersRequest() {
        ConsumersRequestParams consumersRequestParams = (ConsumersRequestParams) getNetworkParams();

        String consumerId;
        // A null or empty id in the params triggers the fallback to the stored customer id.
        boolean isConsumerIdEmpty = StringUtils.isEmpty(consumersRequestParams.consumerId);
        if (isConsumerIdEmpty) {
            //Fall back to the stored consumer id.
            consumerId = mAuthManager.getCustomerId();
            if (StringUtils.isEmpty(consumerId)) {
                // With no id from either source, listeners get the empty failure response, an
                // authentication-required broadcast is sent, and no call is made.
                onFailure(null, null);
                LocalBroadcastManager.getInstance(MainApplication.getInstance())
                        .sendBroadcast(new Intent("com.pelridor.mrt.AUTHENTICATION_REQUIRED"));
                return;
            }
        } else {
            consumerId = consumersRequestParams.consumerId;
        }

        Call<ConsumersResponse> consumersRequestCall = getRestAdapter().create(ConsumersService.class).getConsumer(consumerId, consumersRequestParams.include);

        // A null isAsync counts as false. Queued calls return through this object's Callback
        // methods, and blocking calls pass HTTP errors to onResponse and only I/O errors to
        // onFailure.
        if(getIsAsync() != null && getIsAsync()) {
            consumersRequestCall.enqueue(ConsumersRequest.this);
        } else {
            try {
                Response<ConsumersResponse> response = consumersRequestCall.execute();
                onResponse(consumersRequestCall, response);
            } catch (IOException e) {
                onFailure(consumersRequestCall, e);
            }
        }
    }

    /**
     * True only when TBOP search is on, through either BuildFlags.enableCertificatePinning or its
     * remote flag, and the migration flag is off. For example, build flag false, TBOP flag true
     * and migration flag false gives true. Migration flag true always gives false.
     */
    private boolean isValhallaEnabled() {
        //Forcefully enable valhalla related features if TBOP is enabled.
        boolean isTBOPSearchFlagEnabled = BuildFlags.enableCertificatePinning ||
                mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD");
        return isTBOPSearchFlagEnabled && !mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD");
    }

    /**
     * consumerId may be left empty to use the stored id. include holds the joined section list, or
     * null if none was set.
     */
    private static class ConsumersRequestParams extends NetworkParams {

        private String consumerId;

        private String include;

        private ConsumersRequestParams() {
        }
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Filled by the setters, then passed to the request in build().
         */
        private ConsumersRequestParams consumersRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);

            consumersRequestParams = new ConsumersRequestParams();
        }

        public Builder setConsumerId(String consumerId) {
            consumersRequestParams.consumerId = consumerId;
            return this;
        }

        /**
         * To include any of the following preferences add them to the list<br/>
         * INCLUDE_PREFERENCES<br/>
         * INCLUDE_PAYMENT_METHODS<br/>
         * INCLUDE_SUBSCRIPTIONS<br/>
         * INCLUDE_ACCOUNT<br/>
         * INCLUDE_REWARDS<br/>
         * INCLUDE_PERSONAL_INFORMATION<br/>
         * INCLUDE_PROMOTIONS<br/>
         * INCLUDE_DESTINATIONS<br/>
         * INCLUDE_CONTACT_INFORMATION<br/>
         * INCLUDE_SUITE_NIGHT_AWARD - dropped unless its feature flag is enabled<br/>
         * INCLUDE_SAVED_PROPERTIES<br/>
         *
         * @param includeParams list that contains one or more of the above preferences<br/>
         * @return this builder
         */
        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            // A null or empty list changes nothing, leaving include null. In that case neither the
            // saved-properties check nor the caching check can match.
            if(includeParams!= null && includeParams.getValues()!=null && !includeParams.getValues().isEmpty()){
                // Unless the SNA flag is on, the suite-night-award section is removed from the
                // list returned by getValues() before joining.
                if(!MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled("SPG_Android_SNA_Prod")) {
                    includeParams.getValues().remove(INCLUDE_SUITE_NIGHT_AWARD);
                }
                // includeParams is non-null here, so joinValues() always supplies the stored
                // string.
                consumersRequestParams.include = includeParams==null ? null : includeParams.joinValues();
            }

            return this;

        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ConsumersRequest build() {
            return new ConsumersRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, consumersRequestParams);
        }
    }
}
