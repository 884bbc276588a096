/*
 * Fetches the password rules from the gateway's contents service and gives the result to the
 * shared V1 gateway request base class. The Builder carries only the inherited settings (sender
 * tag, priority, async flag, cache lifetimes), and build() creates a request with no network
 * params. makeNetworkRequest first lets the base class prepare itself. It then either enqueues the
 * Retrofit call with this object as the callback or executes it on the calling thread, ending in
 * onResponse or onFailure in both cases.
 */
package com.pelridor.mrt.core.network.services.v1.contents.request;

import android.content.Context;

import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.request.V1GatewayRequest;
import com.pelridor.mrt.core.network.services.v1.contents.ContentsService;
import com.pelridor.mrt.core.network.services.v1.contents.response.PasswordRulesResponse;

import com.pelridor.mrt.core.logging.Log2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PasswordRulesRequest extends V1GatewayRequest implements Callback<PasswordRulesResponse>{
    private static final String TAG = PasswordRulesRequest.class.getSimpleName();

    protected PasswordRulesRequest(final String tag,
                                 final NetworkRequest.Priority priority,
                                 final Boolean isAsync,
                                 final Boolean isCacheResponse,
                                 final long timeToLive,
                                 final long timeToUpdate) {

        // The password rules call takes no parameters, so the network params are null.
        super(tag, priority, isAsync, isCacheResponse, timeToLive, timeToUpdate, null);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PasswordRulesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit gatewayClient, Context context) {
        super.makeNetworkRequest(gatewayClient, context);

        ContentsService gatewayService = gatewayClient.create(ContentsService.class);

        Call<PasswordRulesResponse> call = gatewayService.getPasswordRules();
        // A null flag is treated as synchronous. Only true enqueues, while null or false runs
        // execute() and blocks the current thread until a reply or an I/O error.
        Boolean isAsync = getIsAsync();
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<PasswordRulesResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                // Only IOException is caught. It is logged and then handed to onFailure, the same
                // method the asynchronous callback reaches on failure.
                Log2.error(TAG,"makeNetworkRequest: error getting password rules- ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PasswordRulesResponse> call, Response<PasswordRulesResponse> response) {
        // general call for all api calls
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PasswordRulesResponse> call, Throwable t) {
        // The throwable is not forwarded. The base class receives a newly constructed, empty
        // PasswordRulesResponse as the failure result.
        super.onFailure(new PasswordRulesResponse());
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
        public PasswordRulesRequest build() {
            // The inherited builder fields are passed as they are, with no checks here.
            return new PasswordRulesRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration);
        }
    }
}
