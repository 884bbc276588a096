/*
 * Posts a device link to the Valhalla endpoint in two steps: it first needs the profile of the
 * consumer whose id the auth store holds, taken from the cache or fetched by a consumers request,
 * then copies that profile's rewards number into the body and sends it. makeNetworkRequest starts
 * the chain, and onNetworkResponse continues it, either directly or as the consumers request's
 * callback. Retrofit's answer comes back through onResponse or onFailure, which give the base
 * class a PostConsumerDevicesResponse.
 */
package com.pelridor.mrt.core.network.services.spg.device_link.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerDevicesResponse;
import com.pelridor.mrt.core.network.services.spg.MPGValhallaEndPoints;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Request to link a device via the SPG device link endpoint
 */
public class SPGDeviceLinkRequest extends MpgLdServiceRequest implements NetworkRequest.NetworkResponseCallback, Callback<Void> {
    private static final String TAG = SPGDeviceLinkRequest.class.getSimpleName();

    /**
     * Supplies the consumer id used to look up the profile; it is filled by the injection call in
     * the constructor.
     */
    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    CacheManager mCacheManager;


    /**
     * Holds the body object that build() passes in; onNetworkResponse casts getNetworkParams()
     * back to this type to reach it.
     */
    private static class MPGValhallaDeviceLinkRequestNetworkParams extends NetworkParams {
        private MPGValhallaDeviceLinkRequestBodyParam mMPGValhallaDeviceLinkRequestBodyParam = new MPGValhallaDeviceLinkRequestBodyParam();
    }

    protected SPGDeviceLinkRequest(String senderTag,
                                 NetworkRequest.Priority priority,
                                 Boolean isAsync,
                                 Boolean cacheResponse,
                                 long cacheExpiration,
                                 long updateCacheExpiration,
                                 NetworkParams networkParams) {

        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);

        // Fills mAuthManager and mCacheManager at construction, so both are ready when
        // makeNetworkRequest runs.
        MainApplication.getInstance().getMainComponent().inject(this);

    }


    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
        super.makeNetworkRequest(restAdapter, appContext);
        ConsumersResponse consumersResponse;
        // This consumers request serves both for the cache lookup and, on a miss, as the request
        // actually sent; it asks for the rewards include so the profile carries the rewards
        // number.
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(null)
                .setConsumerId(mAuthManager.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.rewards").build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1)
                .build();
        consumersResponse = (ConsumersResponse) mCacheManager.getCachedResponse(consumersRequest);
        // On a miss the device link waits: the consumers request is started with this object as
        // its callback, and the link call happens only when that response arrives.
        if (consumersResponse == null) {
            // Not cached: fetch the consumer first, this request is the callback
            consumersRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(consumersRequest);
            NetworkUtils.start(getAppContext());
        } else {
            onNetworkResponse(consumersResponse);
        }
    }


    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {

        // Only a ConsumersResponse moves on to the link call; any other response ends this request
        // as a failure without contacting the endpoint.
        if (networkResponse instanceof ConsumersResponse){

            ConsumersResponse consumersResponse = (ConsumersResponse) networkResponse;
            // The cast holds for requests made by Builder, which always supplies this params type.
            MPGValhallaDeviceLinkRequestNetworkParams networkParams = (MPGValhallaDeviceLinkRequestNetworkParams) getNetworkParams();

            // Without rewards in the profile, the body keeps whatever rewards number the caller
            // set, possibly none.
            if (consumersResponse.getRewards() != null) {
                networkParams.mMPGValhallaDeviceLinkRequestBodyParam.setRewardsNumber(consumersResponse.getRewards().getNumber());
            }

            // The adapter comes from getRestAdapter() because this method can run later as a
            // callback, outside the makeNetworkRequest call that received the adapter.
            Call<Void> call = getRestAdapter().create(MPGValhallaEndPoints.class).postSPGDeviceLink(networkParams.mMPGValhallaDeviceLinkRequestBodyParam);
            Boolean isAsync = getIsAsync();

            // A null async flag counts as synchronous: execute() blocks, its result goes through
            // the same onResponse, and an IOException goes through onFailure.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    onResponse(call, call.execute());
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting MPG Valhalla Device Link - ", e);
                    onFailure(call, e);
                }
            }
        }else{
            onFailure(null, null);
        }
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostConsumerDevicesResponse.class;
    }

    public static class Builder extends RequestBuilder<Builder> {
        private MPGValhallaDeviceLinkRequestNetworkParams mNetworkParams = new SPGDeviceLinkRequest.MPGValhallaDeviceLinkRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setBodyParams(MPGValhallaDeviceLinkRequestBodyParam bodyParams) {

            // Replaces the default empty body with the caller's object; that same object later
            // receives the rewards number, so the caller sees it changed.
            mNetworkParams.mMPGValhallaDeviceLinkRequestBodyParam = bodyParams;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGDeviceLinkRequest build() {
            return new SPGDeviceLinkRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mNetworkParams);
        }
    }

    /**
     * Empty or missing content with a successful status means success; any content or an error
     * status becomes an error response carrying the content; an exception while reading it is
     * reported as a failure.
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            String contentString = null;
            // Retrofit sets errorBody only for unsuccessful responses, so on success contentString
            // stays null and counts as empty.
            if (response.errorBody() != null) {
                contentString = response.errorBody().string();
            }

            if (response.isSuccessful() && StringUtils.isEmpty(contentString)) {
                // Example: a 204 with no error body gives isSuccessful true and empty content, so
                // the base class gets a new PostConsumerDevicesResponse.
                super.onResponse(Response.success(new PostConsumerDevicesResponse()));
            } else {
                int status = response.code() < 400 ? 500 : response.code(); // an error body with a non-error status is reported as a server error
                // Example: a 404 with body text keeps status 404 and forwards that text as the
                // error body.
                super.onResponse(Response.error(status, ResponseBody.create(null, contentString)));
            }
        } catch (Exception e) {
            // Reading the error body can throw an IOException; any exception here is reported as a
            // failure instead.
            super.onFailure(new PostConsumerDevicesResponse());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable error) {
        // The call and error are not used; every failure yields a new, empty response object.
        super.onFailure(new PostConsumerDevicesResponse());
    }
}
