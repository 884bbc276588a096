/*
 * Sends an edit of one existing cart entry to the carts service through Retrofit, using a cart id
 * and a JSON body. The nested Builder collects the cart id and body into a private params object
 * and passes it, with the base request settings, to the private constructor, which then injects
 * this request's dependencies. makeNetworkRequest reads those params, may clear the consumer id,
 * and runs the call either queued or on the calling thread. Every outcome passes through
 * onResponse or onFailure, and both forward to BaseGatewayRequest.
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
import com.pelridor.mrt.core.network.services.carts.post.response.EditCartResponse;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

public class EditCartRequest extends BaseGatewayRequest implements Callback<EditCartResponse> {
    private static final String TAG = EditCartRequest.class.getSimpleName();

    @Inject
    KillSwitchTierStore mMaintenanceTierManager;
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    private EditCartRequest(String sender,
                          NetworkRequest.Priority priority,
                          Boolean isAsync,
                          Boolean cacheEnabled,
                          long cacheTimeLimit,
                          long cacheUpdateTimeLimit,
                          NetworkParams networkParams) {

        super(sender, priority, isAsync, cacheEnabled, cacheTimeLimit, cacheUpdateTimeLimit, networkParams);

        // Injection runs inside the constructor, so both @Inject fields are set before
        // Builder.build returns and before any request method can use them.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {

        return EditCartResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // Starts from the base class list and appends after its entries, which puts this
        // interceptor last in the list returned.
        final List<Interceptor> interceptors = super.getRequestInterceptors();
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds because the constructor is private and reachable only through
        // Builder.build, which always passes an EditCartRequestNetworkParams.
        EditCartRequestNetworkParams networkParams = (EditCartRequestNetworkParams) getNetworkParams();
        CartsService cartsService = retrofit.create(CartsService.class);
        // When the "Rewards" tier is present, the consumer id is set to null on the body object
        // itself before the call is built. This changes the object the caller passed to
        // addBodyParams as well.
        if (mMaintenanceTierManager.containsTier("Rewards")) {
            networkParams.bodyParams.setConsumerId(null);
        }

        Call<EditCartResponse> editCartCall = cartsService.editCart(networkParams.cartId, networkParams.bodyParams);

        final Boolean async = getIsAsync();
        // A null isAsync counts as synchronous, so only an explicit true queues the call.
        if (async != null && async) {
            editCartCall.enqueue(this);
        } else {
            try {
                // execute blocks the calling thread. Any HTTP reply, including a non-2xx status,
                // goes to onResponse. Only an IOException goes to onFailure, and other exceptions
                // propagate to the caller.
                Response<EditCartResponse> response = editCartCall.execute();
                onResponse(editCartCall, response); //Should response early if Async is off
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error making post carts -",e);
                onFailure(editCartCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<EditCartResponse> call, Response<EditCartResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<EditCartResponse> call, Throwable t) {
        // The Throwable is dropped, and the base class receives an empty EditCartResponse in place
        // of a parsed body.
        super.onFailure(new EditCartResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private EditCartRequestNetworkParams mPostCartsRequestNetworkParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            // A fresh params object holds a default empty body and a null cartId, so build() works
            // even if addBodyParams or setCartId is never called.
            mPostCartsRequestNetworkParams = new EditCartRequestNetworkParams();
        }

        public Builder addBodyParams(EditCartRequestBodyParams params) {
            mPostCartsRequestNetworkParams.bodyParams = params;
            return this;
        }
        public Builder setCartId(String cartId) {
            mPostCartsRequestNetworkParams.cartId = cartId;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public EditCartRequest build() {
            return new EditCartRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostCartsRequestNetworkParams);
        }
    }
    private static class EditCartRequestNetworkParams extends NetworkParams {
        private String cartId;
        /**
         * The default body leaves every field unset except an empty addOns list.
         */
        private EditCartRequestBodyParams bodyParams = new EditCartRequestBodyParams();
    }
}
