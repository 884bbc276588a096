/*
 * Fetches the configuration content from the gateway's contents service and passes the result to
 * the shared V1 gateway request base class. The Builder collects the sender tag, priority, async
 * flag and cache timings, and build() creates a request that has no network params.
 * makeNetworkRequest first lets the base class prepare itself. It then either enqueues the
 * Retrofit call with this object as the callback or runs it on the calling thread. Both paths end
 * in onResponse or onFailure.
 */
package com.pelridor.mrt.core.network.services.v1.contents.request;

import android.content.Context;

import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.request.V1GatewayRequest;
import com.pelridor.mrt.core.network.services.v1.contents.ContentsService;
import com.pelridor.mrt.core.network.services.v1.contents.response.ConfigV1Response;

import com.pelridor.mrt.core.logging.Log2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class ConfigV1Request extends V1GatewayRequest implements Callback<ConfigV1Response> {
    private static final String TAG = ConfigV1Request.class.getSimpleName();

    protected ConfigV1Request(final String tag,
                              final NetworkRequest.Priority priority,
                              final Boolean isAsync,
                              final Boolean isCacheResponse,
                              final long timeToLive,
                              final long timeToUpdate) {

        // This endpoint takes no extra parameters, so null is passed as the network params.
        super(tag, priority, isAsync, isCacheResponse, timeToLive, timeToUpdate, null);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ConfigV1Response.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit gatewayClient, Context context) {
        super.makeNetworkRequest(gatewayClient, context);
        ContentsService gatewayService = gatewayClient.create(ContentsService.class);

        Call<ConfigV1Response> call = gatewayService.getConfig();
        // A null flag counts as synchronous. Only a true value enqueues the call, so null or false
        // runs execute() on the current thread.
        Boolean isAsync = getIsAsync();
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<ConfigV1Response> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Config - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<ConfigV1Response> call, Response<ConfigV1Response> response) {
        // general call for all api calls
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ConfigV1Response> call, Throwable t) {
        // Neither the call nor the throwable is passed on. The base class receives a newly
        // constructed, empty ConfigV1Response instead.
        super.onFailure(new ConfigV1Response());
    }

    public static class Builder extends RequestBuilder<Builder> {

        public Builder(final NetworkResponseListener responseListener) {
            super(responseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ConfigV1Request build() {
            // The inherited builder fields are passed straight through with no validation at this
            // point.
            return new ConfigV1Request(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration);
        }
    }
}
