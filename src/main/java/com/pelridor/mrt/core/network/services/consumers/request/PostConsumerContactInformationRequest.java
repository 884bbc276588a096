/*
 * Sends a consumer's contact information through
 * ConsumersService.updateConsumerContactInformation, with an eTag, the consumer id and a
 * PostConsumerContactInformationRequestBodyParam as body. Builder fills a private
 * PostConsumerContactInformationRequestParams that build passes to the constructor.
 * makeNetworkRequest reads those three values back and either enqueues the Retrofit call with this
 * object as callback or executes it on the calling thread. Both paths finish in onResponse or
 * onFailure, which forward a response object to BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerContactInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PostConsumerContactInformationRequest extends BaseGatewayRequest implements Callback<PostConsumerContactInfoResponse> {

    private final static String TAG = PostConsumerContactInformationRequest.class.getSimpleName();

    /**
     * Public, yet the params it needs are of a private nested type that only this class can
     * create, so requests come from Builder.build. Any other NetworkParams makes the cast in
     * makeNetworkRequest throw ClassCastException.
     */
    public PostConsumerContactInformationRequest(String senderTag,
                                                 NetworkRequest.Priority priority,
                                                 Boolean isAsync,
                                                 Boolean cacheResponse,
                                                 long cacheExpirationInMillis,
                                                 long updateCacheExpirationInMillis,
                                                 NetworkParams requestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpirationInMillis, updateCacheExpirationInMillis, requestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostConsumerContactInfoResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {

        super.makeNetworkRequest(retrofit, context);

        PostConsumerContactInformationRequestParams params = (PostConsumerContactInformationRequestParams) getNetworkParams();

        // Arguments go in the order eTag, consumer id, body. The body is an empty
        // PostConsumerContactInformationRequestBodyParam when addBodyParam was never called.
        Call<PostConsumerContactInfoResponse> postConsumerContactInfoCall = retrofit
                .create(ConsumersService.class)
                .updateConsumerContactInformation(
                        params.eTag,
                        params.mConsumerId,
                        params.mBodyParam);

        Boolean async = getIsAsync();

        // Null and false both take the blocking execute path on the current thread; only true
        // enqueues.
        if (async != null && async) {
            postConsumerContactInfoCall.enqueue(this);
        } else {
            try {
                Response response = postConsumerContactInfoCall.execute();
                onResponse(postConsumerContactInfoCall, response);
            } catch (IOException e) {
                // The IOException is logged here because onFailure does not pass its Throwable on
                // to the base class.
                Log2.error(TAG, "makeNetworkRequest: error posting Consumer contact information - ", e);
                onFailure(postConsumerContactInfoCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostConsumerContactInfoResponse> call, Response<PostConsumerContactInfoResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostConsumerContactInfoResponse> call, Throwable t) {
        // Only a new, empty PostConsumerContactInfoResponse reaches the base class; the Throwable
        // is dropped.
        super.onFailure(new PostConsumerContactInfoResponse());
    }

    private static class PostConsumerContactInformationRequestParams extends NetworkParams {
        private String eTag;
        private String mConsumerId;
        private PostConsumerContactInformationRequestBodyParam mBodyParam = new PostConsumerContactInformationRequestBodyParam();
    }

    public static class Builder extends RequestBuilder<PostConsumerContactInformationRequest.Builder> {

        /**
         * build passes this object itself, so every request from this Builder shares it and sees
         * later setter calls.
         */
        private final PostConsumerContactInformationRequestParams mPostConsumerContactInformationRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mPostConsumerContactInformationRequestParams = new PostConsumerContactInformationRequestParams();
        }

        public Builder setETag(String eTag) {
            mPostConsumerContactInformationRequestParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerID) {
            mPostConsumerContactInformationRequestParams.mConsumerId = consumerID;
            return this;
        }

        /**
         * Replaces the body rather than adding to it: of two calls, only the second body is sent.
         * A null argument is stored as is, replacing the default empty body.
         */
        public Builder addBodyParam(PostConsumerContactInformationRequestBodyParam bodyParam) {
            mPostConsumerContactInformationRequestParams.mBodyParam = bodyParam;
            return this;
        }

        @Override
        protected PostConsumerContactInformationRequest.Builder getThis() {
            return this;
        }

        @Override
        public PostConsumerContactInformationRequest build() {
            return new PostConsumerContactInformationRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostConsumerContactInformationRequestParams);
        }
    }
}
