/*
 * Fetches one payment method by its id. The Builder records the id and caching options, build()
 * creates the request, and the constructor asks the application's component to inject the
 * interceptor field. makeNetworkRequest creates the PaymentMethodsService GET call from the
 * supplied Retrofit and runs it queued or inline, and either way the outcome reaches onResponse or
 * onFailure, which pass a GetPaymentMethodsByIdResponse to the base class. getRequestInterceptors
 * adds the injected interceptor to the base list.
 */
package com.pelridor.mrt.core.network.services.payment_methods.get.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.payment_methods.PaymentMethodsService;
import com.pelridor.mrt.core.network.services.payment_methods.get.response.GetPaymentMethodsByIdResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

public class GetPaymentMethodsByIdRequest extends BaseGatewayRequest implements Callback<GetPaymentMethodsByIdResponse> {

    private static final String TAG = GetPaymentMethodsByIdRequest.class.getSimpleName();
    /**
     * Set by the inject(this) call at the end of the constructor, so it is still null while the
     * super(...) call runs.
     */
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    protected GetPaymentMethodsByIdRequest(String senderTag, NetworkRequest.Priority priority, Boolean async, Boolean cachingEnabled, long cacheExpirationDuration, long refreshCacheThreshold, GetPaymentMethodsByIdRequestParams networkParams) {
        super(senderTag,
                priority,
                async,
                cachingEnabled,
                cacheExpirationDuration,
                refreshCacheThreshold,
                networkParams);
        // Injection runs after super(...) returns, so once construction finishes the injected
        // fields are in place for every later call.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return GetPaymentMethodsByIdResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // The added interceptor ends up last in the returned list, after any supplied by the base
        // class.
        List<Interceptor> interceptors = super.getRequestInterceptors();
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        return interceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        GetPaymentMethodsByIdRequestParams getPaymentMethodsRequestParams = (GetPaymentMethodsByIdRequestParams) getNetworkParams();
        // If setPaymentMethodId was never called the id is null, which Retrofit rejects with an
        // IllegalArgumentException when the service method builds the call.
        Call<GetPaymentMethodsByIdResponse> getPaymentMethodsByIdResponseCall = retrofit.create(PaymentMethodsService.class)
                .getPaymentMethodsById(getPaymentMethodsRequestParams.paymentMethodId);
        Boolean async = getIsAsync();
        // A null async flag counts as synchronous: execute() blocks the current thread and the
        // result still goes through onResponse, so both modes share one completion path.
        if (async != null && async) {
            getPaymentMethodsByIdResponseCall.enqueue(this);
        } else {
            try {
                onResponse(getPaymentMethodsByIdResponseCall, getPaymentMethodsByIdResponseCall.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting GetPaymentMethodsByIdRequest - ", e);
                onFailure(getPaymentMethodsByIdResponseCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<GetPaymentMethodsByIdResponse> call, Response<GetPaymentMethodsByIdResponse> response) {
        // The full Retrofit response, success or error status alike, goes to the base class; the
        // Call argument is unused.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<GetPaymentMethodsByIdResponse> call, Throwable throwable) {
        // The throwable is discarded, and the base class receives a default-constructed response
        // object instead.
        super.onFailure(new GetPaymentMethodsByIdResponse());
    }

    /**
     * Private holder whose id only the Builder in this class can set; an unset id stays null.
     */
    private static class GetPaymentMethodsByIdRequestParams extends NetworkParams {
        private String paymentMethodId;
    }

    public static class Builder extends RequestBuilder<GetPaymentMethodsByIdRequest.Builder> {

        private GetPaymentMethodsByIdRequestParams mGetPaymentMethodsByIdRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mGetPaymentMethodsByIdRequestParams = new GetPaymentMethodsByIdRequestParams();
        }

        public Builder setPaymentMethodId(String paymentMethodId) {
            mGetPaymentMethodsByIdRequestParams.paymentMethodId = paymentMethodId;
            return this;
        }

        @Override
        protected GetPaymentMethodsByIdRequest.Builder getThis() {
            return this;
        }

        /**
         * Build and return the new instance of the base gateway request.
         *
         * @return new instance of GetPaymentMethodsByIdRequest
         */
        @Override
        public GetPaymentMethodsByIdRequest build() {
            // Unlike the login request, this forwards the cache flag, expiration and refresh
            // threshold from the base builder.
            GetPaymentMethodsByIdRequest getPaymentMethodsByIdRequest = new GetPaymentMethodsByIdRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mGetPaymentMethodsByIdRequestParams);
            return getPaymentMethodsByIdRequest;
        }
    }
}
