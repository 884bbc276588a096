/*
 * Fetches a consumer's account activities for one month and sort order as a single Retrofit call,
 * then hands the outcome to the shared gateway base class. The nested Builder collects the
 * consumer id, month and sort into a private params object. build() passes that object, together
 * with the settings inherited from RequestBuilder, to the constructor. Later, makeNetworkRequest
 * reads the params back through getNetworkParams() and runs the call either queued or blocking.
 * Both success and failure end in the base class's onResponse or onFailure.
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
import com.pelridor.mrt.core.network.services.consumers.response.AccountActivitiesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Used to create get transaction history requests
 */
public class AccountActivitiesRequest extends BaseGatewayRequest implements Callback<AccountActivitiesResponse> {

    /**
     * Log tag, used only for the I/O error logged on the blocking path.
     */
    private static final String TAG = AccountActivitiesRequest.class.getSimpleName();

    /**
     * Protected, so code outside this package and its subclasses gets an instance through
     * Builder.build(). Every argument goes unchanged to BaseGatewayRequest, including the params
     * object that makeNetworkRequest later casts back.
     */
    protected AccountActivitiesRequest(final String senderTag,
                                       final NetworkRequest.Priority priority,
                                       final Boolean isAsync,
                                       final Boolean cacheResponse,
                                       final long cacheExpiration,
                                       final long updateCacheExpiration,
                                       final AccountActivitiesRequestParams accountActivitiesRequestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, accountActivitiesRequestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        // Tells the base class which response type this request produces.
        return AccountActivitiesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context) {
        // Base-class setup runs before the service call is created.
        super.makeNetworkRequest(restAdapter, context);

        // The cast holds because the constructor accepts only AccountActivitiesRequestParams.
        AccountActivitiesRequestParams accountActivitiesRequestParams = (AccountActivitiesRequestParams) getNetworkParams();


        // Values go to ConsumersService in the order consumer id, month, sort. Any value the
        // builder never set is passed as null.
        Call<AccountActivitiesResponse> accountActivitiesCall = restAdapter.create(ConsumersService.class).getAccountActivities(
                accountActivitiesRequestParams.mConsumerId, accountActivitiesRequestParams.mMonth, accountActivitiesRequestParams.mSort);

        // isAsync is a Boolean, so null counts as false and the call blocks the current thread.
        // When true, Retrofit queues the call and later invokes onResponse or onFailure on this
        // object.
        if(getIsAsync() != null && getIsAsync()) {
            accountActivitiesCall.enqueue(this);
        } else {
            try {
                // execute() returns a Response for any HTTP reply, including error statuses, and
                // that Response goes to onResponse. Only an IOException reaches the catch below.
                Response<AccountActivitiesResponse> response = accountActivitiesCall.execute();
                onResponse(accountActivitiesCall, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Account Activity- ", e);
                onFailure(accountActivitiesCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<AccountActivitiesResponse> call, Response<AccountActivitiesResponse> response) {
        // The Call is dropped, and the Retrofit response, successful or not, is passed to the base
        // class.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<AccountActivitiesResponse> call, Throwable t) {
        // The Throwable is not forwarded. The base class instead receives a fresh, empty
        // AccountActivitiesResponse, so listeners still get an object of the expected type on
        // failure.
        super.onFailure(new AccountActivitiesResponse());
    }

    /**
     * Query values for one request. The class is private, so only this file's Builder fills them.
     */
    private static class AccountActivitiesRequestParams extends NetworkParams {

        private String mConsumerId;
        private String mMonth;
        private String mSort;
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Created once per builder. build() passes this same instance to the request.
         */
        private AccountActivitiesRequestParams mAccountActivitiesRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);

            mAccountActivitiesRequestParams = new AccountActivitiesRequestParams();
        }

        public Builder setConsumerId(String consumerId) {
            mAccountActivitiesRequestParams.mConsumerId = consumerId;
            return this;
        }

        public Builder setMonth(String month) {
            mAccountActivitiesRequestParams.mMonth = month;
            return this;
        }

        public Builder setSort(String sort) {
            mAccountActivitiesRequestParams.mSort = sort;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public AccountActivitiesRequest build() {
            // senderTag, priority, isAsync and the cache fields are inherited from RequestBuilder
            // and set through its setters.
            return new AccountActivitiesRequest(senderTag,priority,isAsync,cacheResponse,cacheExpiration, updateCacheExpiration, mAccountActivitiesRequestParams);
        }
    }
}
