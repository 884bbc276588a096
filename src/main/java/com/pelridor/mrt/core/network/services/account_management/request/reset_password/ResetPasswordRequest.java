/*
 * Wraps the password-reset endpoint in the gateway request framework. The nested Builder collects
 * identity fields into a body object held by ResetPasswordRequestParams, and build() hands those
 * params and the framework settings to the constructor. When the framework later calls
 * makeNetworkRequest, the params are cast back, the Retrofit call is created, and the call runs
 * either queued or inline. Both paths end in onResponse or onFailure, which forward to the base
 * class.
 */
package com.pelridor.mrt.core.network.services.account_management.request.reset_password;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.account_management.AccountManagementService;
import com.pelridor.mrt.core.network.services.account_management.response.ResetPasswordResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Implements Retrofit's Callback so that makeNetworkRequest can pass this to enqueue and reuse the
 * same handlers for the synchronous path.
 */
public class ResetPasswordRequest extends BaseGatewayRequest implements Callback<ResetPasswordResponse> {
    private static final String TAG = ResetPasswordRequest.class.getSimpleName();

    /**
     * Protected, so instances come from Builder.build(). The params passed here must be a
     * ResetPasswordRequestParams, or the cast in makeNetworkRequest fails.
     */
    protected ResetPasswordRequest(String senderTag, NetworkRequest.Priority priority,
                                   Boolean getIsAsync, Boolean isCacheResponse,
                                   long cacheExpirationInMinutes,
                                   long updateCacheExpirationInMinutes, NetworkParams mNetworkParams) {
        super(senderTag, priority, getIsAsync,
                isCacheResponse, cacheExpirationInMinutes, updateCacheExpirationInMinutes, mNetworkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ResetPasswordResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast holds because build() always passes a ResetPasswordRequestParams. Any other
        // params type would throw ClassCastException here.
        ResetPasswordRequestParams params = (ResetPasswordRequestParams) getNetworkParams();
        Call<ResetPasswordResponse> call = retrofit.create(AccountManagementService.class).resetPassword(params.mBodyParams);
        Boolean isAsync = getIsAsync();
        // Only an explicit true queues the call. A false or null flag runs it synchronously, and
        // execute() blocks the current thread until a response arrives or an IOException is
        // thrown.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<ResetPasswordResponse> response = call.execute();
                // Retrofit returns a Response for any HTTP status, so non-success codes reach
                // onResponse here just as they do through enqueue.
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error resetting password - ", e);
                // An IOException means no response arrived. The exception is logged and then
                // handed to onFailure, which does not pass it on.
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<ResetPasswordResponse> call, Response<ResetPasswordResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ResetPasswordResponse> call, Throwable t) {
        // The throwable is dropped, and the base class receives a newly constructed, empty
        // response instead.
        ResetPasswordResponse resetPasswordResponse = new ResetPasswordResponse();
        super.onFailure(resetPasswordResponse);
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * There is one params object per builder. Calling build() twice yields two requests that
         * share it, so later setter calls affect both.
         */
        private final ResetPasswordRequestParams mResetPasswordRequestParams = new ResetPasswordRequestParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
            // The body object is created here because ResetPasswordRequestParams does not
            // initialise mBodyParams. Every setter below writes into it, and any setter never
            // called leaves its field null.
            mResetPasswordRequestParams.mBodyParams = new ResetPasswordRequestBodyParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setUsername(String username) {
            mResetPasswordRequestParams.mBodyParams.setUsername(username);
            return this;
        }

        public Builder setGivenName(String givenName) {
            mResetPasswordRequestParams.mBodyParams.setGivenName(givenName);
            return this;
        }

        public Builder setSurname(String surname) {
            mResetPasswordRequestParams.mBodyParams.setSurname(surname);
            return this;
        }

        public Builder setCountry(String country) {
            mResetPasswordRequestParams.mBodyParams.setCountry(country);
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            mResetPasswordRequestParams.mBodyParams.setPostalCode(postalCode);
            return this;
        }

        @Override
        public ResetPasswordRequest build() {
            return new ResetPasswordRequest(senderTag, priority, isAsync,
                    cacheResponse, cacheExpiration, updateCacheExpiration, mResetPasswordRequestParams);
        }
    }

    public static class ResetPasswordRequestParams extends NetworkParams {
        /**
         * Private, yet makeNetworkRequest reads it directly, which Java allows for a nested class.
         */
        private ResetPasswordRequestBodyParams mBodyParams;
    }
}
