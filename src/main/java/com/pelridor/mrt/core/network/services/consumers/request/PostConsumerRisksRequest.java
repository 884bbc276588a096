/*
 * Posts a consumer risk event through ConsumersService.postRisks, sending an ETag, a consumer id
 * and a PostConsumerRisksRequestBodyParam. The nested Builder collects these into a private params
 * object, which build() passes to the request. makeNetworkRequest casts that object back, creates
 * the Retrofit call, and runs it asynchronously or on the calling thread according to
 * getIsAsync(). Responses of any HTTP status go to the base onResponse unchanged, while I/O
 * failures become an empty PostConsumerRisksResponse passed to the base onFailure.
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
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerRisksResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PostConsumerRisksRequest extends BaseGatewayRequest implements Callback<PostConsumerRisksResponse> {
    private static final String TAG = PostConsumerRisksRequest.class.getSimpleName();

    protected PostConsumerRisksRequest(final String senderTag,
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
        return PostConsumerRisksResponse.class;
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast relies on build() having supplied a PostConsumerRisksRequestParam; any other
        // params type throws ClassCastException here.
        PostConsumerRisksRequestParam params = (PostConsumerRisksRequestParam) getNetworkParams();
        ConsumersService service = retrofit.create(ConsumersService.class);
        final Call<PostConsumerRisksResponse> consumersRisksCall = service.postRisks(params.eTag,
                params.mConsumerId,
                params.mPostConsumerRisksRequestBodyParam);
        final Boolean isAsync = getIsAsync();
        // Treats a null flag as synchronous, which blocks the caller until the server answers.
        if (isAsync != null && isAsync) {
            consumersRisksCall.enqueue(this);
        } else {
            try {
                final Response<PostConsumerRisksResponse> response = consumersRisksCall.execute();
                // The synchronous result takes the same onResponse path that Retrofit uses for an
                // enqueued call, so both modes finish the same way.
                onResponse(consumersRisksCall, response);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: Error retrieving consumers risks - ", ex);
                // After logging, the IOException becomes a failure; runtime exceptions from
                // execute() are not caught here and reach the caller.
                onFailure(consumersRisksCall, ex);
            }
        }
    }

    @Override
    public void onResponse(Call<PostConsumerRisksResponse> call, Response<PostConsumerRisksResponse> response) {
        // The response is passed on unchanged, because the call is already typed with
        // PostConsumerRisksResponse.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostConsumerRisksResponse> call, Throwable t) {
        // Only an empty response object is reported; the Throwable is not passed on.
        super.onFailure(new PostConsumerRisksResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Final and passed to the request by build(), so this one instance is shared between the
         * Builder and every request it builds.
         */
        private final PostConsumerRisksRequestParam mPostConsumerRisksRequestParam;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            mPostConsumerRisksRequestParam = new PostConsumerRisksRequestParam();
        }

        public Builder setETag(String eTag) {
            mPostConsumerRisksRequestParam.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostConsumerRisksRequestParam.mConsumerId = consumerId;
            return this;
        }

        /**
         * Replaces the default empty body outright, with no merging of earlier values.
         */
        public Builder addBodyParams(PostConsumerRisksRequestBodyParam mPostConsumerRisksRequestBodyParam) {
            mPostConsumerRisksRequestParam.mPostConsumerRisksRequestBodyParam = mPostConsumerRisksRequestBodyParam;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostConsumerRisksRequest build() {
            return new PostConsumerRisksRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostConsumerRisksRequestParam);
        }
    }

    private static class PostConsumerRisksRequestParam extends NetworkParams {
        private String eTag;
        private String mConsumerId;
        private PostConsumerRisksRequestBodyParam mPostConsumerRisksRequestBodyParam;

        public PostConsumerRisksRequestParam() {
            // The default body keeps postRisks from receiving null when addBodyParams is skipped.
            this.mPostConsumerRisksRequestBodyParam = new PostConsumerRisksRequestBodyParam();
        }
    }
}
