/*
 * Builds and sends the OAuth2 token POST. The Builder fills a LoginRequestParams body through
 * chained setters, and build() wraps it in a LoginRequest. makeNetworkRequest then creates the
 * OAuth2Service call from the given Retrofit and runs it either queued, with this object as
 * callback, or inline on the calling thread. Both paths end in onResponse or onFailure, which hand
 * a LoginResponse to the base class.
 */
package com.pelridor.mrt.core.network.services.oauth2.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.oauth2.OAuth2Service;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Login request, HTTP POST to /v2/oauth2/token.
 */
public class LoginRequest extends BaseGatewayRequest implements Callback<LoginResponse> {

    private static final String TAG = LoginRequest.class.getSimpleName();
    /**
     * Values for setGrantType; GRANT_TYPE_SCOPE instead holds a space-separated list of seven
     * scope names.
     */
    public static final String GRANT_TYPE_CUSTOMER_ID = "customer_id";
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    public static final String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";
    public static final String GRANT_TYPE_SCOPE = "READ_CONSUMERS WRITE_CONSUMERS READ_LOCATIONS READ_STAYS WRITE_STAYS READ_TRIPS WRITE_TRIPS";

    protected LoginRequest(String senderTag, NetworkRequest.Priority priority, Boolean async, LoginRequestParams networkParams) {
        // Caching is fixed off, with zero expiration and zero refresh threshold, whatever the
        // builder was given.
        super(senderTag,
                priority,
                async,
                false,
                0,
                0,
                networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return LoginResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The constructor accepts only LoginRequestParams, which is the type this cast expects.
        LoginRequestParams loginRequestParams = (LoginRequestParams) getNetworkParams();

        Call<LoginResponse> loginResponseCall = retrofit.create(OAuth2Service.class)
                .login(loginRequestParams.loginRequestBodyParams);

        // A null async flag counts as synchronous: execute() blocks the current thread and its
        // result is routed through onResponse, so both modes share one completion path.
        Boolean async = getIsAsync();
        if (async != null && async) {
            loginResponseCall.enqueue(this);
        } else {
            try {
                onResponse(loginResponseCall, loginResponseCall.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting LoginResponse - ", e);
                onFailure(loginResponseCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        // The whole Retrofit response, whether its status is success or error, goes to the base
        // class; the Call argument is not used.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable throwable) {
        // The throwable is dropped, and the base class receives a new default LoginResponse in its
        // place.
        super.onFailure(new LoginResponse());
    }

    /**
     * Holder for the JSON body; the body object is created up front so the Builder setters can
     * write into it without null checks.
     */
    public static class LoginRequestParams extends NetworkParams {
        public LoginRequestBodyParams loginRequestBodyParams;

        public LoginRequestParams() {
            loginRequestBodyParams = new LoginRequestBodyParams();
        }
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * One params instance per builder; build() passes this same object to the request, so
         * setters called after build() still change that request's body.
         */
        private final LoginRequestParams mLoginRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mLoginRequestParams = new LoginRequestParams();
        }

        public Builder setUsername(final String username) {
            mLoginRequestParams.loginRequestBodyParams.setUsername(username);
            return this;
        }

        public Builder setPassword(final String password) {
            mLoginRequestParams.loginRequestBodyParams.setPassword(password);
            return this;
        }

        public Builder setScope(final String scope) {
            mLoginRequestParams.loginRequestBodyParams.setScope(scope);
            return this;
        }

        public Builder setRefreshToken(final String refreshToken) {
            mLoginRequestParams.loginRequestBodyParams.setRefresh_token(refreshToken);
            return this;
        }

        public Builder setGrantType(final String grantType) {
            mLoginRequestParams.loginRequestBodyParams.setGrantType(grantType);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * Build and return the new instance of the base gateway request.
         *
         * @return new instance of LoginRequest
         */
        @Override
        public LoginRequest build() {
            // Only sender tag, priority and async flag come from the base builder; its cache
            // settings are not forwarded.
            LoginRequest loginRequest = new LoginRequest(
                senderTag,
                priority,
                isAsync,
                mLoginRequestParams);
            return loginRequest;
        }
    }
}
