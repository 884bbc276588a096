/*
 * Fetches the content model types from the lookups endpoint through Retrofit and hands the outcome
 * to the gateway request base class. Outside its package and subclasses, the nested Builder is how
 * an instance is made, since the constructor is protected. makeNetworkRequest is given a Retrofit
 * instance and either queues the call, letting Retrofit invoke onResponse or onFailure later, or
 * runs it on the current thread and invokes the same callbacks itself. Either way the result ends
 * in the base class's onResponse or onFailure.
 */
package com.pelridor.mrt.core.network.services.contents.request.content_lookups;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.contents.ContentsService;
import com.pelridor.mrt.core.network.services.contents.response.LookupTypeResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Request to get the content model types
 */

public class ContentModelTypesRequest extends BaseGatewayRequest implements Callback<LookupTypeResponse> {
    /**
     * Class level TAG
     */
    private static final String TAG = ContentModelTypesRequest.class.getSimpleName();

    /**
     * Compulsory Constructor
     *
     * @param senderTag             Sender TAG for sender identification
     * @param priority              Priority of this request
     * @param isAsync               Async request flag
     * @param cacheResponse         Cache response flag
     * @param cacheExpiration       Cache expiration time
     * @param updateCacheExpiration Update Cache Expiration time
     */
    protected ContentModelTypesRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync,
                                       Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, null);
    }

    @Override
    public Class getNetworkResponseClass() {
        // Tells the base class which response type this request produces, matching the type the
        // Retrofit service method returns.
        return LookupTypeResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        // The base class's processing runs first, before the service call is created or sent.
        super.makeNetworkRequest(retrofit, context);
        // Builds a fresh Call from the ContentsService interface; a Retrofit Call can be executed
        // or enqueued only once, so each invocation needs its own.
        final Call<LookupTypeResponse> response = retrofit.create(ContentsService.class).getContentModelTypes();
        final Boolean isAsync = getIsAsync();
        // A null flag counts as false, so an unset async option makes the request synchronous and
        // blocks the calling thread until the server answers.
        if (isAsync != null && isAsync) {
            // Retrofit later calls onResponse or onFailure on this object when the request
            // completes.
            response.enqueue(this);
        } else {
            try {
                // execute blocks and returns the response whatever its HTTP status, so error codes
                // also go to onResponse; only an IOException reaches the catch block.
                onResponse(response, response.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting content model types- ", e);
                // Sends a transport error down the same failure path an enqueued call would take.
                onFailure(response, e);
            }
        }
    }

    @Override
    public void onResponse(Call<LookupTypeResponse> call, Response<LookupTypeResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<LookupTypeResponse> call, Throwable t) {
        // The Throwable is dropped; the base class gets an empty LookupTypeResponse, with a null
        // label and an empty data list.
        super.onFailure(new LookupTypeResponse());
    }

    /**
     * Builder class
     */
    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Compulsory Constructor
         *
         * @param listener Network response listener
         */
        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        @Override
        protected Builder getThis() {
            // Returns this builder as its own concrete type, as the self-typed RequestBuilder
            // parameter requires.
            return this;
        }

        @Override
        public ContentModelTypesRequest build() {
            // Copies the settings held by RequestBuilder into a new request, so each build call
            // yields a separate request object.
            return new ContentModelTypesRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration);
        }
    }
}
