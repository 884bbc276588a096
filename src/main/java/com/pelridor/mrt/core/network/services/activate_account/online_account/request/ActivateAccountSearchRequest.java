/*
 * Wraps the activation-readiness search endpoint in the gateway request framework. The Builder
 * copies flat identity fields (username, names, country, postal code and activation source) into a
 * body object inside ActivateAccountSearchRequestParams. build() passes those params to the
 * constructor with the framework settings. makeNetworkRequest casts the params back, creates the
 * onlineAccountSearch call and runs it queued or inline, routing both outcomes through onResponse
 * or onFailure to the base class.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.activate_account.ActivateAccountService;
import com.pelridor.mrt.core.network.services.activate_account.online_account.response.ActivateAccountSearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Acts as its own Retrofit callback, so the queued path and the inline path reach the same
 * handlers.
 */
public class ActivateAccountSearchRequest extends BaseGatewayRequest implements Callback<ActivateAccountSearchResponse> {

    private static final String TAG = ActivateAccountSearchRequest.class.getSimpleName();

    /**
     * Protected and typed to ActivateAccountSearchRequestParams, matching the cast in
     * makeNetworkRequest for params built by Builder.
     */
    protected ActivateAccountSearchRequest(String senderTag, NetworkRequest.Priority priority,
                                           Boolean mGetIsAsync, Boolean mIsCacheResponse, long mCacheExpirationInMinutes,
                                           long mUpdateCacheExpirationInMinutes, ActivateAccountSearchRequestParams mNetworkParams) {
        super(senderTag, priority, mGetIsAsync, mIsCacheResponse, mCacheExpirationInMinutes,
                mUpdateCacheExpirationInMinutes, mNetworkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ActivateAccountSearchResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        ActivateAccountSearchRequestParams params = (ActivateAccountSearchRequestParams) getNetworkParams();
        Call<ActivateAccountSearchResponse> call = retrofit.create(ActivateAccountService.class).
                onlineAccountSearch(params.activateAccountSearchRequestBodyParams);
        Boolean isGetIsAsync = getIsAsync();
        // Only an explicit true queues the call. A false or null flag blocks the current thread in
        // execute().
        if (isGetIsAsync != null && isGetIsAsync) {
            call.enqueue(this);
        } else {

            try {
                Response<ActivateAccountSearchResponse> response = call.execute();
                // Retrofit returns a Response for any HTTP status, so non-success codes reach
                // onResponse here just as they do through enqueue.
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting ActivateAccountSearchResponse - ", e);
                // Reached only when no response arrived. The exception is logged and then
                // converted to the failure path.
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<ActivateAccountSearchResponse> call,
                           Response<ActivateAccountSearchResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ActivateAccountSearchResponse> call, Throwable t) {
        // The cause is dropped, and the base class receives an empty ActivateAccountSearchResponse
        // as the failure payload.
        super.onFailure(new ActivateAccountSearchResponse());
    }

    /**
     * Builder class for ActivateAccountSearchRequest
     */

    public static class Builder extends RequestBuilder<Builder> {
        //------------------------------------------------------------------------------------------
        // Member Variables
        //------------------------------------------------------------------------------------------

        private final ActivateAccountSearchRequestParams mActivateAccountSearchRequestParams = new ActivateAccountSearchRequestParams();

        //------------------------------------------------------------------------------------------
        // Constructors
        //------------------------------------------------------------------------------------------
        public Builder(NetworkResponseListener listener) {
            // The params object already holds a body instance, so the setters below need no null
            // check before writing into it.
            super(listener);
        }

        /**
         * Each setter overwrites its single field and returns the builder for chaining. Fields
         * that are never set stay null in the body.
         */
        public Builder setUserName(String userName) {
            mActivateAccountSearchRequestParams.activateAccountSearchRequestBodyParams.setUsername(userName);
            return this;
        }

        public Builder setGivenName(String givenName) {
            mActivateAccountSearchRequestParams.activateAccountSearchRequestBodyParams.setGivenName(givenName);
            return this;
        }

        public Builder setSurname(String surname) {
            mActivateAccountSearchRequestParams.activateAccountSearchRequestBodyParams.setSurname(surname);
            return this;
        }

        public Builder setCountry(String country) {
            mActivateAccountSearchRequestParams.activateAccountSearchRequestBodyParams.setCountry(country);
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            mActivateAccountSearchRequestParams.activateAccountSearchRequestBodyParams.setPostalCode(postalCode);
            return this;
        }

        public Builder setActivationSource(String activationSource) {
            mActivateAccountSearchRequestParams.activateAccountSearchRequestBodyParams.setActivationSource(activationSource);
            return this;
        }

        //------------------------------------------------------------------------------------------
        // Override Methods
        //------------------------------------------------------------------------------------------

        @Override
        protected ActivateAccountSearchRequest.Builder getThis() {
            return this;
        }

        @Override
        public ActivateAccountSearchRequest build() {
            // The builder passes its one params instance, so two build() calls yield requests that
            // share the same body.
            return new ActivateAccountSearchRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration, mActivateAccountSearchRequestParams);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Class to hold request parameters
    //----------------------------------------------------------------------------------------------

    public static class ActivateAccountSearchRequestParams extends NetworkParams {
        /**
         * Initialised at declaration so that it exists before any setter runs.
         */
        public ActivateAccountSearchRequestBodyParams activateAccountSearchRequestBodyParams = new ActivateAccountSearchRequestBodyParams();
    }
}
