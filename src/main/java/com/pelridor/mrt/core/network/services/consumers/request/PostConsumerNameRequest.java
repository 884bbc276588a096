/*
 * Sends a consumer name update through ConsumersService.updateConsumerName, passing an ETag, a
 * consumer id and a name body. Callers fill the nested Builder, and its build() hands its params
 * object to the request. makeNetworkRequest later casts getNetworkParams() back to that private
 * params type to read the three values. Depending on getIsAsync(), the Retrofit call is either
 * enqueued with this object as callback or executed on the calling thread. Both paths end in
 * onResponse or onFailure, which forward to BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerNameResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PostConsumerNameRequest extends BaseGatewayRequest implements Callback<PostConsumerNameResponse> {
    private static final String TAG = PostConsumerNameRequest.class.getSimpleName();

    protected PostConsumerNameRequest(final String senderTag,
                                      final NetworkRequest.Priority priority,
                                      final Boolean isAsync,
                                      final Boolean cacheResponse,
                                      final long cacheExpiration,
                                      final long updateCacheExpiration,
                                      final NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostConsumerNameResponse.class;
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        // The base set-up runs before this request's own Retrofit call is built.
        super.makeNetworkRequest(retrofit, context);
        // The cast holds only because Builder.build() passes a PostConsumerNameRequestParams; a
        // request built with any other params type would throw ClassCastException here.
        final PostConsumerNameRequestParams params = (PostConsumerNameRequestParams) getNetworkParams();
        ConsumersService service = retrofit.create(ConsumersService.class);
        final Call<PostConsumerNameResponse> consumerNameCall = service.updateConsumerName(params.eTag,
                                                                                           params.mConsumerId,
                                                                                           params.bodyParams);
        final Boolean isAsync = getIsAsync();
        // A null flag counts as false, so a request that never set async runs synchronously and
        // blocks the calling thread, which on Android must then not be the main thread.
        if (isAsync != null && isAsync) {
            consumerNameCall.enqueue(this);
        } else {
            try {
                // execute() returns any HTTP status, 4xx and 5xx included, as a normal Response,
                // so the status check is left to the base onResponse; only I/O errors reach the
                // catch.
                final Response<PostConsumerNameResponse> response = consumerNameCall.execute();
                onResponse(consumerNameCall, response);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: error posting Consumer Name - ",ex);
                // Routing the IOException through onFailure makes the synchronous path end the
                // same way as an enqueued call that fails.
                onFailure(consumerNameCall, ex);
            }
        }
    }

    @Override
    public void onResponse(final Call<PostConsumerNameResponse> call,
                           final Response<PostConsumerNameResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(final Call<PostConsumerNameResponse> call,
                          final Throwable t) {
        // The Throwable is dropped; the base class receives only a fresh, empty
        // PostConsumerNameResponse, so the cause is not passed on from here.
        super.onFailure(new PostConsumerNameResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Created once per Builder and handed by reference to each built request, so setter calls
         * made after build() also change that request's params.
         */
        private final PostConsumerNameRequestParams mPostConsumerNameRequestParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            // Starts with an empty body object, so bodyParams is non-null even if addBodyParams is
            // never called.
            mPostConsumerNameRequestParams = new PostConsumerNameRequestParams();
        }

        public Builder setETag(String eTag) {
            mPostConsumerNameRequestParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostConsumerNameRequestParams.mConsumerId = consumerId;
            return this;
        }

        /**
         * Replaces the whole body rather than merging into it; passing null leaves the request
         * with a null body.
         */
        public Builder addBodyParams(PostConsumerNameRequestBodyParam bodyParams) {
            mPostConsumerNameRequestParams.bodyParams = bodyParams;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostConsumerNameRequest build() {
            // senderTag, priority and the cache values come from RequestBuilder's fields; only the
            // params object is specific to this request.
            return new PostConsumerNameRequest(senderTag,
                                              priority,
                                              isAsync,
                                              cacheResponse,
                                              cacheExpiration,
                                              updateCacheExpiration,
                                              mPostConsumerNameRequestParams);
        }
    }

    /**
     * Private, so only this file's Builder can produce params that pass the cast in
     * makeNetworkRequest.
     */
    private static class PostConsumerNameRequestParams extends NetworkParams {
        private String eTag;
        private String mConsumerId;
        private PostConsumerNameRequestBodyParam bodyParams;

        public PostConsumerNameRequestParams() {
            this.bodyParams = new PostConsumerNameRequestBodyParam();
        }
    }
}
