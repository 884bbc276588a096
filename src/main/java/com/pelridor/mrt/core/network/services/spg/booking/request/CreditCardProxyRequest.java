/*
 * Fetches credit card details for a consumer through the ConsumersService endpoint as a gateway
 * request. The Builder collects a consumer ID and an encoded card number into a private params
 * object. build passes that object, along with the inherited priority and cache settings, to the
 * constructor. makeNetworkRequest reads the params back, creates the Retrofit call and runs it
 * either queued or on the calling thread. Both routes end in onResponse or onFailure, which hand
 * the outcome to the base class.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.spg.booking.response.CreditCardProxyResponse;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class CreditCardProxyRequest extends BaseGatewayRequest implements Callback<CreditCardProxyResponse> {
    private static final String TAG = CreditCardProxyRequest.class.getSimpleName();
    /**
     * The constructor is protected, so instances come from the Builder. requestParams is handed to
     * the base class as this request's params.
     */
    protected CreditCardProxyRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpirationTime, long updateCacheExpirationTime, CreditCardRequestParams requestParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpirationTime, updateCacheExpirationTime, requestParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return CreditCardProxyResponse.class;
    }

    @Override
    public int getLocalVersion() {
        return 2;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The constructor passed a CreditCardRequestParams to the base class, and this cast reads
        // that object back.
        CreditCardRequestParams creditCardRequestParams = (CreditCardRequestParams) getNetworkParams();

        ConsumersService consumersService = retrofit.create(ConsumersService.class);

        Call<CreditCardProxyResponse> call = consumersService.getCreditCardNumber(creditCardRequestParams.consumerId, creditCardRequestParams.encodedCreditCardNumber);

        // A null isAsync counts as false, so the call then blocks the current thread. enqueue
        // instead delivers the result later through this class's Callback methods.
        Boolean isAsync = getIsAsync();
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                // execute blocks until the response arrives. An HTTP error status still yields a
                // Response that goes to onResponse; only an IOException reaches the catch.
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting credit card info- ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<CreditCardProxyResponse> call, Response<CreditCardProxyResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<CreditCardProxyResponse> call, Throwable t) {
        // The Throwable is dropped, and the base class receives an empty CreditCardProxyResponse
        // in its place.
        super.onFailure(new CreditCardProxyResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Each Builder has one params object. Every setter writes into it and build passes that
         * same object, so two builds from one Builder share it.
         */
        private CreditCardRequestParams creditCardRequestParams = new CreditCardRequestParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        public Builder setConsumerId(String consumerId) {
            creditCardRequestParams.consumerId = consumerId;
            return this;
        }

        public Builder setEncodedCreditCardNumber(String encodedCreditCardNumber) {
            creditCardRequestParams.encodedCreditCardNumber = encodedCreditCardNumber;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public CreditCardProxyRequest build() {
            return new CreditCardProxyRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, creditCardRequestParams);
        }
    }

    /**
     * Holds the two values the service call needs. The outer class reads these private fields
     * directly.
     */
    private static class CreditCardRequestParams extends NetworkParams {
        private String consumerId;
        private String encodedCreditCardNumber;
    }
}
