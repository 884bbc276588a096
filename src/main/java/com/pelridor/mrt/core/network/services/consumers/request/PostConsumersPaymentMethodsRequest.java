/*
 * Posts one or more credit cards for a consumer through ConsumersService.postPaymentMethods,
 * sending the card list body together with an eTag and the consumer id. The Builder fills a
 * private params object that the request reads back in makeNetworkRequest. The call runs either
 * queued or on the calling thread. Both paths end in onResponse or onFailure, which hand the
 * outcome to the base class without further checks.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest.Priority;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersPaymentMethodsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class PostConsumersPaymentMethodsRequest extends BaseGatewayRequest implements Callback<PostConsumersPaymentMethodsResponse> {
    private static final String TAG = PostConsumersPaymentMethodsRequest.class.getSimpleName();

    public static class Builder extends RequestBuilder<Builder> {

        private PostConsumersPaymentMethodsNetworkParams mPostConsumersPaymentMethodsNetworkParams = new PostConsumersPaymentMethodsNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        /**
         * The eTag is sent as its own argument to postPaymentMethods, separate from the body.
         */
        public Builder setETag(String eTag) {
            mPostConsumersPaymentMethodsNetworkParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostConsumersPaymentMethodsNetworkParams.consumerId = consumerId;
            return this;
        }

        /**
         * Each call appends one card to the body's list; nothing is removed or deduplicated.
         */
        public Builder addCreditCard(PostConsumersPaymentMethodsRequestBodyParams.PostConsumersCreditCard creditCard) {
            mPostConsumersPaymentMethodsNetworkParams.bodyParams.addCreditCard(creditCard);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostConsumersPaymentMethodsRequest build() {
            return new PostConsumersPaymentMethodsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mPostConsumersPaymentMethodsNetworkParams);
        }
    }

    protected PostConsumersPaymentMethodsRequest(String senderTag, Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostConsumersPaymentMethodsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        // Base setup runs before the params are read and the call is built.
        super.makeNetworkRequest(retrofit, context);

        PostConsumersPaymentMethodsNetworkParams networkParams = (PostConsumersPaymentMethodsNetworkParams) getNetworkParams();

        Call<PostConsumersPaymentMethodsResponse> call = retrofit.create(ConsumersService.class)
                .postPaymentMethods(networkParams.bodyParams, networkParams.eTag, networkParams.consumerId);

        Boolean isAsync = getIsAsync();
        // A null isAsync counts as synchronous.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                // The synchronous result goes through the same onResponse that enqueue would call,
                // so both modes report the same way.
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting consumers payment methods- ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostConsumersPaymentMethodsResponse> call, Response<PostConsumersPaymentMethodsResponse> response) {
        // The Retrofit response is forwarded as is, error statuses included; no status remapping
        // happens here.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostConsumersPaymentMethodsResponse> call, Throwable t) {
        // The throwable is discarded, and the base class receives only an empty response object.
        super.onFailure(new PostConsumersPaymentMethodsResponse());
    }

    private static class PostConsumersPaymentMethodsNetworkParams extends NetworkParams {

        private String eTag;
        private String consumerId;
        /**
         * The body exists from the start, so a request built without any cards still sends an
         * empty card list.
         */
        private PostConsumersPaymentMethodsRequestBodyParams bodyParams = new PostConsumersPaymentMethodsRequestBodyParams();
    }
}
