/*
 * Reads a consumer's communication options, taking only the consumer id, through one Retrofit call
 * and reports the result through the gateway base class. The Builder places the id into a private
 * params object, and build() passes it to the constructor. makeNetworkRequest casts the params
 * back, builds the service call, and runs it queued or blocking. Every outcome reaches the base
 * class's onResponse or onFailure.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.CommunicationOptionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Used to create get communication options requests
 */
public class CommunicationOptionsRequest extends BaseGatewayRequest implements Callback<CommunicationOptionsResponse> {

    /**
     * Log tag for the I/O error on the blocking path.
     */
    private static final String TAG = CommunicationOptionsRequest.class.getSimpleName();

    /**
     * The parameter type is the general NetworkParams, but makeNetworkRequest casts it to
     * CommunicationPreferencesRequestParams. Only that type works here, and Builder always
     * supplies it.
     */
    protected CommunicationOptionsRequest(final String senderTag,
                                          final NetworkRequest.Priority priority,
                                          final Boolean isAsync,
                                          final Boolean cacheResponse,
                                          final long cacheExpiration,
                                          final long updateCacheExpiration,
                                          final NetworkParams getCommunicationPreferenceRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, getCommunicationPreferenceRequestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        // Response class this request reports to the base class.
        return CommunicationOptionsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context) {
        // Base-class setup comes before the call is created.
        super.makeNetworkRequest(restAdapter,context);

        // This cast depends on the request having been built through Builder.
        CommunicationPreferencesRequestParams communicationPreferencesRequestParams = (CommunicationPreferencesRequestParams) getNetworkParams();

        // The consumer id is the only value sent. It is null if setConsumerId was never called.
        Call<CommunicationOptionsResponse> getSubscriptionsCall = restAdapter.create(ConsumersService.class).getCommunicationOptions(
                communicationPreferencesRequestParams.mConsumerId);


        // When isAsync is null or false, the call blocks the current thread. When it is true,
        // Retrofit calls back into this object.
        if (getIsAsync() != null && getIsAsync()) {
            getSubscriptionsCall.enqueue(this);
        } else {
            try {
                // Any HTTP reply, including error statuses, goes to onResponse. Only an
                // IOException is caught.
                Response<CommunicationOptionsResponse> response = getSubscriptionsCall.execute();
                onResponse(getSubscriptionsCall, response);
            } catch (IOException e){
                Log2.error(TAG, "makeNetworkRequest: error in Get Subscriptions - ", e);
                onFailure(getSubscriptionsCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<CommunicationOptionsResponse> call, Response<CommunicationOptionsResponse> response) {
        // Passes the Retrofit response on, and the base class handles success and error statuses.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<CommunicationOptionsResponse> call, Throwable t) {
        // Failure details are dropped, and an empty CommunicationOptionsResponse is handed to the
        // base class instead.
        super.onFailure(new CommunicationOptionsResponse());
    }

    /**
     * Holds the consumer id for one request. Only this file's Builder sets it.
     */
    private static class CommunicationPreferencesRequestParams extends NetworkParams {

        private String mConsumerId;

        public CommunicationPreferencesRequestParams() {
        }
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Final, so each builder fills exactly one params object, which build() passes to the
         * request.
         */
        private final CommunicationPreferencesRequestParams mCommunicationPreferencesRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);

            mCommunicationPreferencesRequestParams = new CommunicationPreferencesRequestParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setConsumerId (String consumerId) {
            mCommunicationPreferencesRequestParams.mConsumerId = consumerId;
            return this;
        }

        @Override
        public CommunicationOptionsRequest build() {
            // Inherited builder settings plus the params object filled above.
            return new CommunicationOptionsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mCommunicationPreferencesRequestParams);
        }
    }
}
