/*
 * Requests a page of a consumer's affiliates, selected by offset and limit, as one Retrofit call
 * and passes the result to the gateway base class. The Builder stores the consumer id, offset and
 * limit in a private params object, and build() hands that object to the constructor.
 * makeNetworkRequest recovers the params, creates the call through ConsumersService, and either
 * queues it or runs it blocking. Success and failure are both delivered through the base class.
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
import com.pelridor.mrt.core.network.services.consumers.response.AffiliatesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Affiliates Network Request
 */
public class AffiliatesRequest extends BaseGatewayRequest implements Callback<AffiliatesResponse> {

    /**
     * Log tag, used only when the blocking call throws.
     */
    private static final String TAG = AffiliatesRequest.class.getSimpleName();

    /**
     * Protected, so callers outside this package obtain instances through Builder.build(). The
     * params argument, named villagesRequestParams, is forwarded unchanged to the base
     * constructor.
     */
    protected AffiliatesRequest(final String senderTag,
                                final NetworkRequest.Priority priority,
                                final Boolean isAsync,
                                final Boolean cacheResponse,
                                final long cacheExpiration,
                                final long updateCacheExpiration,
                                final AffiliatesRequestParams villagesRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, villagesRequestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        // Response type reported to the base class for this request.
        return AffiliatesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context) {
        // Base-class setup happens before the affiliates call is built.
        super.makeNetworkRequest(restAdapter, context);

        // The cast is valid because the constructor only accepts AffiliatesRequestParams.
        AffiliatesRequestParams affiliatesRequestParams = (AffiliatesRequestParams) getNetworkParams();

        // Offset and limit are Integer objects. If the builder never set them, null is passed to
        // the service for each one.
        Call<AffiliatesResponse> villagesCall = restAdapter.create(ConsumersService.class).getAffiliates(
                affiliatesRequestParams.consumerId, affiliatesRequestParams.offset, affiliatesRequestParams.limit);

        // A null isAsync is treated as false. Queued calls report back to this object through the
        // Callback methods below.
        if(getIsAsync() != null && getIsAsync()) {
            villagesCall.enqueue(AffiliatesRequest.this);
        } else {
            try {
                // Blocking path. HTTP error statuses still return a Response and go to onResponse,
                // and only I/O errors reach the catch.
                Response<AffiliatesResponse> response = villagesCall.execute();
                onResponse(villagesCall, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Affiliates- ", e);
                onFailure(villagesCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<AffiliatesResponse> call, Response<AffiliatesResponse> response) {
        // Forwards the Retrofit response to the base class without checking its status here.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<AffiliatesResponse> call, Throwable t) {
        // The cause is discarded, and listeners receive an empty AffiliatesResponse.
        super.onFailure(new AffiliatesResponse());
    }

    /**
     * Private params holder with a private constructor, so only code in this file can create or
     * fill it.
     */
    private static class AffiliatesRequestParams extends NetworkParams {

        private String consumerId;
        private Integer offset;
        private Integer limit;

        private AffiliatesRequestParams() {
        }
    }



    public static class Builder extends RequestBuilder<Builder> {

        /**
         * The single params instance this builder fills and later passes to the request in
         * build().
         */
        private AffiliatesRequestParams mAffiliatesRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);

            mAffiliatesRequestParams = new AffiliatesRequestParams();
        }

        public Builder setConsumerId(String consumerId) {
            mAffiliatesRequestParams.consumerId = consumerId;
            return this;
        }

        /**
         * Sets the index of the first affiliate to return. Leaving it unset keeps it null.
         */
        public Builder setQueryOffset(Integer offset) {
            mAffiliatesRequestParams.offset = offset;
            return this;
        }

        /**
         * Sets the maximum number of affiliates to return. Leaving it unset keeps it null.
         */
        public Builder setQueryLimit(Integer limit) {
            mAffiliatesRequestParams.limit = limit;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public AffiliatesRequest build() {
            // Inherited builder fields are combined with the params collected above.
            return new AffiliatesRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mAffiliatesRequestParams);
        }
    }
}
