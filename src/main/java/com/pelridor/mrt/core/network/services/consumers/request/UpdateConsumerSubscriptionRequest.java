/*
 * Sends one subscription change for a consumer to the consumers service. The Builder writes the
 * consumer id and ETag to a params object and passes every other setter through to the single
 * SubscriptionObject inside SubscriptionRequestBodyParams. makeNetworkRequest reads those params
 * back, calls updateConsumerSubscription with ETag, consumer id and body in that order, and runs
 * the call queued or on the calling thread. Both paths end in onResponse or onFailure, which
 * forward to the base class.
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
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.PostConsumerSubscriptionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Sends request to update Consumer's subscription.
 */
public class UpdateConsumerSubscriptionRequest extends BaseGatewayRequest implements Callback<PostConsumerSubscriptionResponse> {

    private static final String TAG = UpdateConsumerSubscriptionRequest.class.getName();

    /**
     * Creating the body params here also creates their one SubscriptionObject, so the Builder's
     * setters can write into it straight away.
     */
    private static class SubscriptionRequestParams extends NetworkParams {

        private String mConsumerId;
        private String mETag;
        private SubscriptionRequestBodyParams mSubscriptionRequestBodyParams;

        public SubscriptionRequestParams() {
            mSubscriptionRequestBodyParams = new SubscriptionRequestBodyParams();
        }
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Final and shared: build() hands over this same instance each time, so later setter calls
         * also change requests already built.
         */
        private final SubscriptionRequestParams mSubscriptionRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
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

        public Builder setETag(String eTag) {
            mSubscriptionRequestParams.mETag = eTag;
            return this;
        }

        /**
         * Type, method and brand each end up as {"code": value} in the body; calling a setter
         * again replaces the earlier element.
         */
        public Builder setType(String aType) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setType(aType);
            return this;
        }

        public Builder setMethod(String aMethod) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setMethod(aMethod);
            return this;
        }

        public Builder setBrand(String aBrand) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setBrand(aBrand);
            return this;
        }

        /**
         * The subscribed flag is a primitive in the body, so it is sent as false unless this is
         * called with true.
         */
        public Builder setSubscribe(boolean aSubScribe) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setSubscribe(aSubScribe);
            return this;
        }

        /**
         * The two device ids and the device info are plain strings stored on the same subscription
         * entry.
         */
        public Builder setDeviceId(String aDeviceId) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setDeviceId(aDeviceId);
            return this;
        }

        public Builder setGuestServiceDeviceId(String aGuestServiceDeviceId) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setGuestServiceDeviceId(aGuestServiceDeviceId);
            return this;
        }

        public Builder setDeviceInfo(String aDeviceInfo) {
            mSubscriptionRequestParams.mSubscriptionRequestBodyParams.getSubscriptionObject().setDeviceInfo(aDeviceInfo);
            return this;
        }

        @Override
        public UpdateConsumerSubscriptionRequest build() {
            return new UpdateConsumerSubscriptionRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mSubscriptionRequestParams);
        }

    }

    protected UpdateConsumerSubscriptionRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheRespons, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheRespons, cacheExpiration, updateCacheExpiration, networkParams);
    }

    /**
     * onFailure delivers a new instance of this class, while the Retrofit call itself is typed on
     * PostConsumerSubscriptionResponse.
     */
    @Override
    public Class getNetworkResponseClass() {
        return ConsumerSubscriptionResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
        super.makeNetworkRequest(restAdapter, appContext);
        SubscriptionRequestParams subscriptionRequestParams = (SubscriptionRequestParams) getNetworkParams();
        Call<PostConsumerSubscriptionResponse> call = restAdapter.create(ConsumersService.class).updateConsumerSubscription(subscriptionRequestParams.mETag, subscriptionRequestParams.mConsumerId, subscriptionRequestParams.mSubscriptionRequestBodyParams);
        // Queue the response or get it synchronously
        Boolean isRequestAsync = getIsAsync();
        // A null async flag is treated as synchronous: execute() blocks the caller and feeds its
        // result to the same onResponse used by a queued call.
        if (isRequestAsync != null && isRequestAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                // IOExceptions are logged and then routed to onFailure, so callers see one failure
                // path in both modes.
                Log2.error(TAG, "makeNetworkRequest: error updating Consumer's subscription - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostConsumerSubscriptionResponse> call, Response<PostConsumerSubscriptionResponse> response) {
        // Passes the response straight to the base class, whatever its status.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostConsumerSubscriptionResponse> call, Throwable t) {
        // The Throwable is dropped; listeners receive an empty ConsumerSubscriptionResponse.
        super.onFailure(new ConsumerSubscriptionResponse());
    }

}
