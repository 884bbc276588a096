/*
 * Sends a modification of a booked trip item through TripsService.modifyTrip, with the request
 * body assembled by the Builder's setters into a PostTripsBookingRequestBodyParams. The
 * constructor pulls dependencies from the application's main component, including a
 * RewardsAuthInterceptor that is appended to the base class's interceptors. Results reach the base
 * class's onResponse or onFailure through the Retrofit Callback methods, running synchronously or
 * asynchronously according to the async flag.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

public class PostTripsBookModifyRequest extends BaseGatewayRequest implements Callback<PostTripBookResponse> {

    private static final String TAG = PostTripsBookModifyRequest.class.getSimpleName();

    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    private PostTripsBookModifyRequest(String senderTag, NetworkRequest.Priority priority, Boolean executeAsync,
                                       Boolean cacheResponse, long expiresIn, long expiresAt,
                                       PostTripsBookingRequestNetworkParams networkParams) {
        super(senderTag, priority, executeAsync, cacheResponse, expiresIn, expiresAt, networkParams);
        // Injection runs right after super, so mLoyaltyOutageBearerInterceptor is set before
        // getRequestInterceptors can read it; without it a null entry would be added to the list.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostTripBookResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        List<Interceptor> list = super.getRequestInterceptors();
        // Appended after the base interceptors, so it sits last in the returned list.
        list.add(mLoyaltyOutageBearerInterceptor);
        return list;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);

        final PostTripsBookingRequestNetworkParams networkParams = (PostTripsBookingRequestNetworkParams) getNetworkParams();
        TripsService service = retrofit.create(TripsService.class);

        // Trip and item ids go into the call, and getBodyParams supplies the body built from the
        // Builder setters.
        Call<PostTripBookResponse> call = service.modifyTrip(networkParams.tripId, networkParams.itemId, networkParams.bodyParams.getBodyParams());
        // A null flag counts as false and the call runs synchronously.
        Boolean executeAsync = getIsAsync();
        if (executeAsync != null && executeAsync) {
            call.enqueue(this);
        } else {
            //Only call .onResponse() / .onFailure() when this IS NOT being called from .enqueue()
            try {
                Response<PostTripBookResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting PostTrips - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostTripBookResponse> call, Response<PostTripBookResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostTripBookResponse> call, Throwable t) {
        // The throwable is dropped; listeners receive an empty PostTripBookResponse.
        super.onFailure(new PostTripBookResponse());
    }

    private static class PostTripsBookingRequestNetworkParams extends NetworkParams {
        private String tripId;
        private String itemId;
        private PostTripsBookingRequestBodyParams bodyParams;

        public PostTripsBookingRequestNetworkParams() {
            // Created eagerly so every body setter in the Builder can write into it without a null
            // check.
            bodyParams = new PostTripsBookingRequestBodyParams();
        }
    }

    public static class Builder extends RequestBuilder<Builder> {
        private PostTripsBookingRequestNetworkParams mRequestParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            mRequestParams = new PostTripsBookingRequestNetworkParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostTripsBookModifyRequest build() {
            // Cache and priority settings come from fields inherited from RequestBuilder.
            return new PostTripsBookModifyRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mRequestParams);
        }

        public Builder setTripId(String tripId) {
            mRequestParams.tripId = tripId;
            return this;
        }

        public Builder setItemId(String itemId) {
            mRequestParams.itemId = itemId;
            return this;
        }

        public Builder setPaymentMethod(List<PaymentMethodBodyParams> method) {
            mRequestParams.bodyParams.setPaymentMethods(method);
            return this;
        }

        public Builder setCartId(String cartId) {
            mRequestParams.bodyParams.setCartId(cartId);
            return this;
        }

        public Builder setGuestId(String guestId) {
            mRequestParams.bodyParams.setGuestsId(guestId);
            return this;
        }

        public Builder setTermsAndCondition(boolean isAccepted) {
            mRequestParams.bodyParams.setAcceptedTermsAndConditions(isAccepted);
            return this;
        }

        public Builder setConfirm(boolean isConfirm) {
            mRequestParams.bodyParams.setConfirm(isConfirm);
            return this;
        }

        public Builder setProductId(String value) {
            mRequestParams.bodyParams.setProductId(value);
            return this;
        }
    }
}
