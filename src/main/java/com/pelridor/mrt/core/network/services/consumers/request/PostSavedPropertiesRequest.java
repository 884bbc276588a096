/*
 * Posts a consumer's saved property ids to the consumers service and translates between two id
 * schemes around the call. Numeric ids in the body are treated as Valhalla codes. If any exist,
 * makeNetworkRequest first issues an SPGPropertyConfigRequest with this object as its callback,
 * and onNetworkResponse stores the config, rewrites those ids to Marsha codes and only then sends
 * the post. Without numeric ids the post is sent straight away. On a successful reply, onResponse
 * uses the stored config to turn Marsha codes in the returned links back into Valhalla codes for
 * properties that are not migrated.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostSavedPropertiesRequest extends BaseGatewayRequest
        implements NetworkRequest.NetworkResponseCallback, Callback<PostSavedPropertiesResponse> {

    private static final String TAG = PostSavedPropertiesRequest.class.getSimpleName();

    /**
     * Set by onNetworkResponse and read by onResponse; it stays null when no numeric ids were
     * sent, which makes onResponse pass the reply through untouched.
     */
    private SPGPropertyConfigResponse mSPGPropertyConfigResponse;

    /**
     * Collects consumer id, ETag and property ids into one params object that build() hands to the
     * request, so the builder and the built request share that same instance.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private PostSavedPropertiesNetworkParams mPostSavedPropertiesNetworkParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            mPostSavedPropertiesNetworkParams = new PostSavedPropertiesNetworkParams();
        }

        public Builder setETag(String eTag) {
            mPostSavedPropertiesNetworkParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostSavedPropertiesNetworkParams.consumerId = consumerId;
            return this;
        }

        /**
         * Appends in call order; duplicates and null ids are kept as given, and only numeric ids
         * later take part in the code lookup.
         */
        public Builder addSavedPropertyId(String propertyId) {
            mPostSavedPropertiesNetworkParams.bodyParams.addSavedPropertyId(propertyId);
            return this;
        }

        public Builder addAllSavedPropertyId(List<String> propertyIds) {
            mPostSavedPropertiesNetworkParams.bodyParams.addProperties(propertyIds);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostSavedPropertiesRequest build() {
            return new PostSavedPropertiesRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mPostSavedPropertiesNetworkParams);
        }
    }

    private static class PostSavedPropertiesNetworkParams extends NetworkParams {
        private String eTag;
        private String consumerId;
        private PostSavedPropertiesRequestBodyParams bodyParams;

        public PostSavedPropertiesNetworkParams() {
            bodyParams = new PostSavedPropertiesRequestBodyParams();
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostSavedPropertiesResponse.class;
    }

    protected PostSavedPropertiesRequest(String senderTag,
                                         NetworkRequest.Priority priority,
                                         Boolean isAsync,
                                         Boolean cacheResponse,
                                         long cacheExpiration,
                                         long updateCacheExpiration,
                                         PostSavedPropertiesNetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        super.makeNetworkRequest(retrofit, context);
        // An empty list means there are no numeric ids, so no config lookup is needed and the post
        // goes out at once.
        List<String> valhallaCodes = getValhallaCodes();
        if (valhallaCodes.isEmpty()) {
            callPostSavedPropertiesRequest();
        } else {
            // The result of this lookup comes back through setNetworkResponseCallback(this) below
            // rather than through a listener; the cache expiration is 15 * 60 * 1000 = 900,000,
            // which is fifteen minutes if counted in milliseconds.
            SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setValhallaCodes(valhallaCodes)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(15 * 60 * 1000)
                    .build();
            spgPropertyConfigRequest.setNetworkResponseCallback(this);
            // The post is not sent on this path; it waits until onNetworkResponse receives the
            // config.
            NetworkUtils.isRequestValid(spgPropertyConfigRequest);
            NetworkUtils.start(getAppContext());
        }
    }

    // Callback for the rest adapter call
    @Override
    public void onResponse(Call<PostSavedPropertiesResponse> call, Response<PostSavedPropertiesResponse> response) {
        // Rewriting needs the stored config and a successful reply; otherwise the response reaches
        // super.onResponse unchanged.
        if (mSPGPropertyConfigResponse != null && response != null && response.isSuccessful()) {
            PostSavedPropertiesResponse updatedPostSavedPropertiesResponse = response.body();
            if (updatedPostSavedPropertiesResponse != null) {
                for (InternalLink link : updatedPostSavedPropertiesResponse.getLinks()) {
                    if (link != null && StringUtils.isNotEmpty(link.getMarshaCode())) {
                        Property spgProperty = mSPGPropertyConfigResponse.getMarshaProperty(link.getMarshaCode());
                        if (spgProperty != null) {
                            if (!spgProperty.isMigrated()) { // If property is not migrated then replace marsha code with valhalla code
                                // For example, a link carrying Marsha code ABCDE whose property
                                // maps to Valhalla code 1234 ends up with id 1234 and href /1234;
                                // migrated properties keep their Marsha code.
                                String valhallaCode = spgProperty.getValhallaCode();
                                link.setId(valhallaCode);
                                link.setHref("/" + valhallaCode);
                            }
                        }
                    }
                }
                // Wraps the same, already edited body with the original headers in a new
                // successful Response before handing it on.
                response = Response.success(updatedPostSavedPropertiesResponse, response.headers());
            }
        }
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostSavedPropertiesResponse> call, Throwable t) {
        // The Throwable is dropped; listeners receive an empty PostSavedPropertiesResponse
        // instead.
        super.onFailure(new PostSavedPropertiesResponse());
    }

    // Callback for the SPG property config request
    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Set the response from response callback from SPG property request
        if (networkResponse instanceof SPGPropertyConfigResponse) {
            // Only an SPGPropertyConfigResponse leads on to the post; any other response type
            // leaves it unsent.
            mSPGPropertyConfigResponse = (SPGPropertyConfigResponse) networkResponse;
            // Replace property Ids from valhalla code to marsha code in the request
            List<SavedPropertyId> savedPropertyIds = ((PostSavedPropertiesNetworkParams) getNetworkParams()).bodyParams.getSavedProperties();
            if (savedPropertyIds != null) {
                int size = savedPropertyIds.size();
                // Ids are changed in place inside the body list, so the later post sends Marsha
                // codes. For example, id 1234 becomes the Marsha code the config returns for it,
                // while ids with no matching property stay numeric.
                for (int i = 0; i < size; i++) {
                    SavedPropertyId savedPropertyId = savedPropertyIds.get(i);
                    if (savedPropertyId != null && StringUtils.isNumeric(savedPropertyId.getId())) { // Valhalla property is only numeric
                        String valhallaCode = savedPropertyId.getId();
                        Property spgProperty = mSPGPropertyConfigResponse.getValhallaProperty(valhallaCode);
                        if (spgProperty != null) {
                            savedPropertyId.setId(spgProperty.getMarshaCode());
                        }
                    }
                }
            }
            // Called even when the list is null or nothing matched, so the post still goes out.
            callPostSavedPropertiesRequest();
        }
    }

    /**
     * Uses getRestAdapter() because this also runs from onNetworkResponse, where no Retrofit
     * argument is at hand; the service receives body, ETag and consumer id in that order.
     */
    private void callPostSavedPropertiesRequest() {
        PostSavedPropertiesNetworkParams postSavedPropertiesNetworkParams = (PostSavedPropertiesNetworkParams) getNetworkParams();
        Call<PostSavedPropertiesResponse> call = getRestAdapter().create(ConsumersService.class)
                .postSavedProperties(postSavedPropertiesNetworkParams.bodyParams, postSavedPropertiesNetworkParams.eTag, postSavedPropertiesNetworkParams.consumerId);
        Boolean isRequestAsync = getIsAsync();
        // A null async flag counts as synchronous: execute() runs on the calling thread, and its
        // result goes through the same onResponse path as an enqueued call.
        if (isRequestAsync != null && isRequestAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting saved properties- ", e);
                // Network errors on the synchronous path end in onFailure, just like failures of
                // an enqueued call.
                onFailure(call, e);
            }
        }
    }

    /**
     * Gathers the numeric ids in list order, duplicates included; StringUtils.isNumeric rejects
     * null and empty strings, so those ids are skipped.
     */
    private List<String> getValhallaCodes() {
        PostSavedPropertiesNetworkParams networkParams = (PostSavedPropertiesNetworkParams) getNetworkParams();
        List<String> valhallaCodes = new ArrayList<String>();
        List<SavedPropertyId> savedPropertyIds = networkParams.bodyParams.getSavedProperties();
        if (savedPropertyIds != null) {
            for (SavedPropertyId propertyId : savedPropertyIds) {
                if (propertyId != null && StringUtils.isNumeric(propertyId.getId())) { // Valhalla property is only numeric
                    valhallaCodes.add(propertyId.getId());
                }
            }
        }
        return valhallaCodes;
    }
}
