/*
 * Adds a product to a cart through the carts service using a JSON body built with
 * PostCartsRequestBodyParams. The nested Builder gathers the body and an isValhalla flag into a
 * private params object, and the private constructor injects this request's dependencies. When
 * isValhalla is set, makeNetworkRequest makes no call to the carts service and returns a built
 * success response. Otherwise it may clear the consumer id and runs the Retrofit call queued or on
 * the calling thread. All network outcomes are forwarded through onResponse or onFailure to
 * BaseGatewayRequest.
 */
package com.pelridor.mrt.core.network.services.carts.post.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.carts.CartsService;
import com.pelridor.mrt.core.network.services.carts.post.response.PostCartsResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

public class PostCartsRequest extends BaseGatewayRequest implements Callback<PostCartsResponse> {
    private static final String TAG = LowestAvailableRatesRequest.class.getSimpleName();

    @Inject
    KillSwitchTierStore mMaintenanceTierManager;
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    private PostCartsRequest(String sender,
                            NetworkRequest.Priority priority,
                            Boolean isAsync,
                            Boolean cacheEnabled,
                            long cacheTimeLimit,
                            long cacheUpdateTimeLimit,
                            NetworkParams networkParams) {

        super(sender, priority, isAsync, cacheEnabled, cacheTimeLimit, cacheUpdateTimeLimit, networkParams);

        // Injection in the constructor ensures both @Inject fields are set before the Builder
        // returns the request.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {

        return PostCartsResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // The base list comes first and this interceptor is appended after its entries.
        final List<Interceptor> interceptors = super.getRequestInterceptors();
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds because only Builder.build can create this request, and it always passes
        // a PostCartsRequestNetworkParams.
        PostCartsRequestNetworkParams networkParams = (PostCartsRequestNetworkParams) getNetworkParams();

        // With isValhalla true, the response is built locally and delivered to the base class on
        // the calling thread even when isAsync is true. The "Rewards" check below is skipped on
        // this path.
        if (networkParams.isValhalla) {
            PostCartsResponse mockResponse = new PostCartsResponse();
            // The response id is copied from the body's productId, so a body built without
            // setProductId gives a null id.
            mockResponse.setId(networkParams.bodyParams.getProductId());
            mockResponse.setHttpStatusCode(200);
            // This calls the base class onResponse directly with a Retrofit success wrapper; no
            // Call object exists on this path.
            super.onResponse(Response.success(mockResponse));

        } else {

            // Clears the consumer id on the same body object the caller supplied, so the change
            // remains visible to that caller after the request.
            if (mMaintenanceTierManager.containsTier("Rewards")) {
                networkParams.bodyParams.setConsumerId(null);
            }

            CartsService cartsService = retrofit.create(CartsService.class);
            Call<PostCartsResponse> postCartsCall = cartsService.postCarts(networkParams.bodyParams);

            final Boolean async = getIsAsync();
            // Only an explicit true queues the call; a null isAsync runs it synchronously.
            if (async != null && async) {
                postCartsCall.enqueue(this);
            } else {
                try {
                    // Blocks until the reply arrives. Any HTTP status goes to onResponse, while
                    // only an IOException is logged and routed to onFailure.
                    Response<PostCartsResponse> response = postCartsCall.execute();
                    onResponse(postCartsCall, response); //Should response early if Async is off
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error making post carts -",e);
                    onFailure(postCartsCall, e);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<PostCartsResponse> call, Response<PostCartsResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostCartsResponse> call, Throwable t) {
        // The error is discarded, and the base class receives an empty PostCartsResponse.
        super.onFailure(new PostCartsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private PostCartsRequestNetworkParams mPostCartsRequestNetworkParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            // Starts with a params object that already holds an empty body and isValhalla false,
            // so build() works with no other calls.
            mPostCartsRequestNetworkParams = new PostCartsRequestNetworkParams();
        }

        /**
         * Replaces the default body with the given object. That object is later changed in place
         * if the "Rewards" tier clears its consumer id.
         */
        public Builder addBodyParams(PostCartsRequestBodyParams params) {
            mPostCartsRequestNetworkParams.bodyParams = params;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostCartsRequest build() {
            return new PostCartsRequest(senderTag,
                                            priority,
                                            isAsync,
                                            cacheResponse,
                                            cacheExpiration,
                                            updateCacheExpiration,
                                            mPostCartsRequestNetworkParams);
        }

        /**
         * Defaults to false when never called, which sends the real network request.
         */
        public Builder setIsValhalla(boolean isValhalla) {
            mPostCartsRequestNetworkParams.isValhalla = isValhalla;
            return this;
        }
    }

    private static class PostCartsRequestNetworkParams extends NetworkParams {
        private PostCartsRequestBodyParams bodyParams;
        private boolean isValhalla;

        /**
         * The body is created here so that bodyParams is non-null even when addBodyParams is never
         * called.
         */
        public PostCartsRequestNetworkParams() {
            bodyParams = new PostCartsRequestBodyParams();
        }
    }
}
