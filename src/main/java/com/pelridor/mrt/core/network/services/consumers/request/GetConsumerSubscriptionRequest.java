/*
 * Fetches one consumer's subscriptions through ConsumersService.getConsumerSubscription and
 * reports the result through BaseGatewayRequest. Builder stores the consumer id in a private
 * SubscriptionRequestParams and passes that object to the constructor. makeNetworkRequest reads
 * the id back. It then either enqueues the Retrofit call with this object as callback, or runs it
 * on the calling thread and calls onResponse or onFailure itself, so both paths end in the same
 * two handlers.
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
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.ConsumerSubscriptionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class GetConsumerSubscriptionRequest extends BaseGatewayRequest implements Callback<ConsumerSubscriptionResponse> {

    private final static String TAG = GetConsumerSubscriptionRequest.class.getSimpleName();

    /**
     * Builder.build is the shown way to create one, and it always passes a
     * SubscriptionRequestParams, which makeNetworkRequest casts to without a type check.
     */
    protected GetConsumerSubscriptionRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpirationInMillis, long updateCacheExpirationInMillis, NetworkParams requestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpirationInMillis, updateCacheExpirationInMillis, requestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ConsumerSubscriptionResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {

        super.makeNetworkRequest(retrofit, context);

        final Call<ConsumerSubscriptionResponse> getSubscriptionsCall = retrofit
                .create(ConsumersService.class)
                .getConsumerSubscription(
                        ((SubscriptionRequestParams)getNetworkParams()).mConsumerId);

        Boolean async = getIsAsync();

        // Only a non-null true picks enqueue. Null and false both execute synchronously, blocking
        // the current thread until a response arrives or an IOException is thrown.
        if (async != null && async) {
            getSubscriptionsCall.enqueue(this);
        } else {
            try {
                Response response = getSubscriptionsCall.execute();
                onResponse(getSubscriptionsCall, response);
            } catch (IOException e) {
                // A synchronous transport error is logged and then sent through onFailure, the
                // same handler Retrofit calls when an enqueued call fails.
                Log2.error(TAG, "makeNetworkRequest: error in Get Subscriptions - ", e);
                onFailure(getSubscriptionsCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<ConsumerSubscriptionResponse> call, Response
            <ConsumerSubscriptionResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ConsumerSubscriptionResponse> call, Throwable t) {
        // The Throwable is not passed on; the base class receives only a newly constructed, empty
        // ConsumerSubscriptionResponse.
        super.onFailure(new ConsumerSubscriptionResponse());
    }


    private static class SubscriptionRequestParams extends NetworkParams {
        /**
         * Stays null if setConsumerId is never called, and that null is then passed as the service
         * argument.
         */
        private String mConsumerId;
    }

    //********************************************* Builder ********************************************************************

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * build hands this same instance to each request it creates, so calling setConsumerId
         * after build also changes the id of requests already built.
         */
        private final SubscriptionRequestParams mSubscriptionRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mSubscriptionRequestParams = new SubscriptionRequestParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mSubscriptionRequestParams.mConsumerId = consumerId;
            return this;
        }

        @Override
        public GetConsumerSubscriptionRequest build() {
            return new GetConsumerSubscriptionRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mSubscriptionRequestParams);
        }
    }
}
