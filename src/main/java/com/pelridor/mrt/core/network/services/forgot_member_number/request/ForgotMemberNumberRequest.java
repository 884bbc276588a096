/*
 * Looks up a member by sending a body of search queries through
 * AccountManagementService.forgotMemberNumber. Each Builder setter appends one Query that holds a
 * key and a one-element value list. build() attaches the accumulated list to the body params and
 * wraps them in the request. makeNetworkRequest then reads the body back from the params and
 * either queues the call or runs it on the calling thread, and routes the result to the base
 * class's handlers.
 */
package com.pelridor.mrt.core.network.services.forgot_member_number.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.account_management.AccountManagementService;
import com.pelridor.mrt.core.network.services.forgot_member_number.response.ForgotMemberNumberResponse;
import com.pelridor.mrt.core.network.services.common.models.Query;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForgotMemberNumberRequest extends BaseGatewayRequest implements Callback<ForgotMemberNumberResponse> {

    private static final String LOG_TAG = ForgotMemberNumberRequest.class.getSimpleName();

    protected ForgotMemberNumberRequest(String senderTag, NetworkRequest.Priority priority,Boolean isAsync, Boolean cacheResponse,
                                        long cacheExpiration, long cacheUpdateExpiration, NetworkParams params) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, cacheUpdateExpiration, params);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ForgotMemberNumberResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // Builder always passes a ForgotMemberNumberRequestParams; because the protected
        // constructor accepts any NetworkParams, a different type would fail this cast.
        ForgotMemberNumberRequestParams requestParams = (ForgotMemberNumberRequestParams) getNetworkParams();
        Call<ForgotMemberNumberResponse> call = retrofit.create(AccountManagementService.class)
                .forgotMemberNumber(requestParams.forgotMemberNumberRequestBodyParams, true);

        Boolean isAsync = getIsAsync();

        // A null flag is treated as synchronous.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            // Synchronous network request.
            try {
                // execute() blocks the calling thread; HTTP error statuses still arrive here as a
                // Response, and only an IOException goes to onFailure.
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(LOG_TAG, "makeNetworkRequest: error getting ForgotMemberNumberResponse - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<ForgotMemberNumberResponse> call, Response<ForgotMemberNumberResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ForgotMemberNumberResponse> call, Throwable t) {
        // The cause is discarded, and listeners get an empty ForgotMemberNumberResponse.
        super.onFailure(new ForgotMemberNumberResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private final ForgotMemberNumberRequestParams mForgotMemberNumberRequestParams = new ForgotMemberNumberRequestParams();
        /**
         * Queries are kept in call order and are never deduplicated: setEmail("a") followed by
         * setEmail("b") sends two separate "emails" entries rather than replacing the first.
         */
        private List<Query> queries = new ArrayList<>();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        /**
         * The value is wrapped in a single-element list under the key "emails"; a null email is
         * sent as a list containing null.
         */
        public Builder setEmail(String email) {
            List<String> values = new ArrayList<>();
            values.add(email);
            Query query = new Query("emails", values);
            queries.add(query);
            return this;
        }

        public Builder setFirstName(String firstName) {
            List<String> values = new ArrayList<>();
            values.add(firstName);
            Query query = new Query("first-name", values);
            queries.add(query);
            return this;
        }

        public Builder setLastName(String lastName) {
            List<String> values = new ArrayList<>();
            values.add(lastName);
            Query query = new Query("last-name", values);
            queries.add(query);
            return this;
        }

        public Builder setCountry(String country) {
            List<String> values = new ArrayList<>();
            values.add(country);
            Query query = new Query("country", values);
            queries.add(query);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ForgotMemberNumberRequest build() {
            // The builder's own list is handed over rather than a copy, so setters called after
            // build() also change the body of the request that was already built.
            mForgotMemberNumberRequestParams.forgotMemberNumberRequestBodyParams.setQueries(queries);
            return new ForgotMemberNumberRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mForgotMemberNumberRequestParams);
        }
    }

    public static class ForgotMemberNumberRequestParams extends NetworkParams {
        /**
         * Public and mutable; makeNetworkRequest reads this field directly to form the request
         * body.
         */
        public ForgotMemberNumberRequestBodyParams forgotMemberNumberRequestBodyParams = new ForgotMemberNumberRequestBodyParams();
    }
}
