/*
 * Sends a consumer's communication options through ConsumersService.updateCommunicationOptions
 * with an eTag, the consumer id and a PostCommunicationOptionsBodyParams body. Builder writes into
 * a private PostCommunicationOptionsRequestParams whose body object exists from the start, and
 * build hands that params object to the constructor. makeNetworkRequest reads the three values
 * back and runs the Retrofit call either enqueued with this object as callback or synchronously.
 * Every outcome ends in onResponse or onFailure, which forward to BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences.CommunicationOptions;
import com.pelridor.mrt.core.network.services.consumers.response.PostCommunicationOptionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class PostCommunicationOptionsRequest extends BaseGatewayRequest implements Callback<PostCommunicationOptionsResponse> {

    private static final String TAG = PostCommunicationOptionsRequest.class.getSimpleName();

    /**
     * The params argument is typed as NetworkParams, yet makeNetworkRequest casts it to
     * PostCommunicationOptionsRequestParams; build is the shown caller, and it supplies that type.
     */
    protected PostCommunicationOptionsRequest(
            String senderTag,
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
        return PostCommunicationOptionsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {

        super.makeNetworkRequest(retrofit, context);

        final PostCommunicationOptionsRequestParams params =
                (PostCommunicationOptionsRequestParams)getNetworkParams();

        // The body is never null when built through Builder, because the params class creates it
        // eagerly and setCommunicationOptionsList only changes its list.
        final Call<PostCommunicationOptionsResponse> postCommunicationOptions = retrofit
                .create(ConsumersService.class)
                .updateCommunicationOptions(params.eTag,
                                            params.mConsumerId,
                                            params.mPostCommunicationOptionsBodyParams);

        Boolean async = getIsAsync();

        // Only a non-null true enqueues; null or false runs execute on the current thread, which
        // blocks until it returns or throws.
        if (async != null && async) {
            postCommunicationOptions.enqueue(this);
        } else {
            try {
                Response response = postCommunicationOptions.execute();
                onResponse(postCommunicationOptions, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting communication options - ", e);
                onFailure(postCommunicationOptions, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostCommunicationOptionsResponse> call, Response<PostCommunicationOptionsResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostCommunicationOptionsResponse> call, Throwable t) {
        // The Throwable goes no further; the base class receives a new, empty
        // PostCommunicationOptionsResponse.
        super.onFailure(new PostCommunicationOptionsResponse());
    }

    private static class PostCommunicationOptionsRequestParams extends NetworkParams {
        private String eTag;
        private String mConsumerId;
        /**
         * Created eagerly so the Builder can set its list without a null check on the body.
         */
        private PostCommunicationOptionsBodyParams mPostCommunicationOptionsBodyParams =
                new PostCommunicationOptionsBodyParams();
    }

    public static class Builder extends  RequestBuilder<Builder> {
        /**
         * build passes this params object itself, so requests built from one Builder share the
         * same eTag, id and body.
         */
        private final PostCommunicationOptionsRequestParams mPostCommunicationOptionsRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mPostCommunicationOptionsRequestParams = new PostCommunicationOptionsRequestParams();
        }

        public Builder setETag(String eTag) {
            mPostCommunicationOptionsRequestParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostCommunicationOptionsRequestParams.mConsumerId = consumerId;
            return this;
        }

        public Builder setCommunicationOptionsList(List<CommunicationOptions> communicationOptionsList) {
            // Null and empty lists are ignored, leaving whatever list the body already holds: the
            // initial empty list or a list set earlier. For example,
            // setCommunicationOptionsList([a]) followed by setCommunicationOptionsList([]) still
            // sends [a]. A non-empty list is stored by reference, so later changes the caller
            // makes to it show up in the body.
            if (communicationOptionsList != null && !communicationOptionsList.isEmpty()) {
                mPostCommunicationOptionsRequestParams
                        .mPostCommunicationOptionsBodyParams
                        .setCommunicationOptionsList(communicationOptionsList);
            }
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostCommunicationOptionsRequest build() {
            return new PostCommunicationOptionsRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostCommunicationOptionsRequestParams);
        }
    }
}
