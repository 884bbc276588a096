/*
 * Sends a guest list to the gateway as one POST through GuestsService. A Builder collects the
 * guests into a private params object, build hands that object to the request, and
 * makeNetworkRequest reads it back, then runs the call on the current thread or queues it.
 * Requests also carry one extra interceptor on top of the base ones. Both outcomes go straight to
 * the base request's onResponse or onFailure with no status handling here, and, unlike
 * GimbalEventRequest, cache settings from the builder are passed through.
 */
package com.pelridor.mrt.core.network.services.guests.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.guests.GuestsService;
import com.pelridor.mrt.core.network.services.guests.response.PostGuestsResponse;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

public class PostGuestsRequest extends BaseGatewayRequest implements Callback<PostGuestsResponse> {
    private static final String TAG = PostGuestsRequest.class.getSimpleName();

    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    /**
     * Protected, so code outside this package and its subclasses creates requests through Builder.
     */
    protected PostGuestsRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean isUseCache,
                                long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, isUseCache, cacheExpiration, updateCacheExpiration, networkParams);

        // Injection runs at construction, so mLoyaltyOutageBearerInterceptor is set before
        // getRequestInterceptors or makeNetworkRequest can be called.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostGuestsResponse.class;
    }


    /**
     * allow additional OkHttp interceptors for this specific request
     */
    @Override
    public List<Interceptor> getRequestInterceptors() {
        // The extra interceptor is appended after whatever the base returns, and add is called on
        // that returned list, so it must accept additions.
        List<Interceptor> reqInterceptors = super.getRequestInterceptors();
        reqInterceptors.add(mLoyaltyOutageBearerInterceptor);
        return reqInterceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // Builder always passes PostGuestsRequestParams; any other params type given to the
        // constructor would throw ClassCastException here.
        PostGuestsRequestParams postGuestsRequestParams = (PostGuestsRequestParams)getNetworkParams();
        Call<PostGuestsResponse> call = retrofit.create(GuestsService.class).postGuests(postGuestsRequestParams.postGuestsRequestBodyParams);

        Boolean isAsync = getIsAsync();
        // A null isAsync counts as false and blocks the current thread.
        if (isAsync != null && isAsync == true) {
            call.enqueue(this);
        } else {
            try {
                // HTTP error statuses still come back as a Response and go to onResponse; only an
                // IOException reaches onFailure.
                Response<PostGuestsResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostGuestsResponse> call, Response<PostGuestsResponse> response) {
        // No status check here; success and error replies go to the base request unchanged.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostGuestsResponse> call, Throwable t) {
        // A transport failure carries no body, so an empty PostGuestsResponse goes to the base
        // failure path; the Throwable is not forwarded.
        super.onFailure(new PostGuestsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * A single params object per builder, so two build calls share one request body.
         */
        private final PostGuestsRequestParams mPostGuestsRequestParams = new PostGuestsRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostGuestsRequest build() {
            // Cache flag and expirations from RequestBuilder reach the base request unchanged.
            return new PostGuestsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mPostGuestsRequestParams);
        }

        /**
         * Null or empty lists are ignored.
         */
        public Builder setGuests(List<Guest> guests) {
            // When the list is null or empty the earlier guests stay, which by default is an empty
            // list; otherwise the list is stored by reference, so later edits by the caller change
            // the body.
            if (guests != null && guests.size() > 0) {
                mPostGuestsRequestParams.postGuestsRequestBodyParams.setGuests(guests);
            }
            return this;
        }
    }

    private static class PostGuestsRequestParams extends NetworkParams {
        private PostGuestsRequestBodyParams postGuestsRequestBodyParams = new PostGuestsRequestBodyParams();
    }
}
