/*
 * Wraps one payment authorization call to UtilitiesService.authorize. A caller fills a Builder
 * with card details, and build() passes the Builder's params object to the constructor.
 * makeNetworkRequest, given a Retrofit instance, sends those params either blocking or queued.
 * Both paths end in onResponse or onFailure, which pass a PaymentAuthResponse up to
 * BaseGatewayRequest.
 */
package com.pelridor.mrt.core.network.services.utilities.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.utilities.UtilitiesService;
import com.pelridor.mrt.core.network.services.utilities.response.PaymentAuthResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Network request wrapper for the Payment Auth request
 */
public class PaymentAuthRequest extends BaseGatewayRequest implements Callback<PaymentAuthResponse> {

    private static final String TAG = PaymentAuthRequest.class.getSimpleName();

    protected PaymentAuthRequest(String senderTag,
                                 NetworkRequest.Priority priority,
                                 Boolean isAsync,
                                 Boolean shouldCacheResponse,
                                 long cacheExpirationMs,
                                 long updateCacheThresholdMs,
                                 PaymentAuthRequestNetworkParams networkParams)
    {

        // The params passed here are read back later through getNetworkParams and cast, so this
        // constructor only accepts the PaymentAuthRequestNetworkParams type.
        super(senderTag, priority, isAsync, shouldCacheResponse, cacheExpirationMs, updateCacheThresholdMs, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        // Tells the base request that this call yields a PaymentAuthResponse.
        return PaymentAuthResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        // The base class's step runs before the authorization call is built and sent.
        super.makeNetworkRequest(retrofit, context);

        // This cast holds because the constructor only accepts this params type.
        PaymentAuthRequestNetworkParams params = (PaymentAuthRequestNetworkParams)getNetworkParams();

        UtilitiesService utilitiesService = retrofit.create(UtilitiesService.class);
        // A Retrofit Call can be executed or enqueued only once, so each run of this method builds
        // a fresh one from the body params.
        Call<PaymentAuthResponse> paymentAuthResponseCall = utilitiesService.authorize(params.bodyParams);

        // run async when requested, otherwise run sync and return the result
        Boolean isAsync = getIsAsync();
        // A null isAsync counts as false, so the call runs synchronously.
        if (isAsync != null && isAsync) {
            // enqueue returns at once, and Retrofit later invokes this object's onResponse or
            // onFailure.
            paymentAuthResponseCall.enqueue(this);
        } else {
            try {
                // execute blocks the calling thread. An HTTP error status still returns a
                // Response, so it goes to onResponse, not onFailure.
                Response<PaymentAuthResponse> paymentAuthResponse = paymentAuthResponseCall.execute();
                onResponse(paymentAuthResponseCall, paymentAuthResponse);
            } catch (IOException e) {
                // Only IOException is caught here; other exceptions thrown by execute reach the
                // caller of makeNetworkRequest.
                Log2.error(TAG, "makeNetworkRequest: error getting Payment Auth Response - ", e);
                onFailure(paymentAuthResponseCall, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PaymentAuthResponse> call, Response<PaymentAuthResponse> response) {
        // The Call is dropped, and the base class gets the whole Response, whether or not its
        // status is a success.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PaymentAuthResponse> call, Throwable t) {
        // The Throwable is not passed on. The base class receives a new empty PaymentAuthResponse,
        // whose getCreditCardAuthorizationStatus() returns null.
        super.onFailure(new PaymentAuthResponse());
    }

    /**
     * The outer class and the Builder read the private bodyParams field directly, which Java
     * allows inside one top-level class.
     */
    private static class PaymentAuthRequestNetworkParams extends NetworkParams {

        private PaymentAuthBodyParams bodyParams = new PaymentAuthBodyParams();

        public PaymentAuthRequestNetworkParams() {

        }
    }

    /**
     * Builder class for PaymentAuthRequest
     */
    public static class Builder extends RequestBuilder<PaymentAuthRequest.Builder> {

        /**
         * Each Builder holds one params object, and every build() passes this same instance.
         * Requests built from one Builder therefore share a body, and a setter called after
         * build() changes requests already built.
         */
        private final PaymentAuthRequestNetworkParams mPaymentAuthRequestNetworkParams = new PaymentAuthRequestNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        @Override
        protected PaymentAuthRequest.Builder getThis() {
            return this;
        }

        /**
         * @return Builder the builder object for this class
         */
        public PaymentAuthRequest.Builder setCreditCardNumber(String creditCardNumber) {
            // StringUtils.isNotEmpty is false for null and "", so such input leaves the field as
            // it was. For example, setCreditCardNumber with a number and then with "" keeps the
            // number.
            if (StringUtils.isNotEmpty(creditCardNumber)) {
                mPaymentAuthRequestNetworkParams.bodyParams.setCreditCardNumber(creditCardNumber);
            }
            return this;
        }

        /**
         * @return Builder the builder object for this class
         */
        public PaymentAuthRequest.Builder setCreditCardCVV(String creditCardCVV) {
            if (StringUtils.isNotEmpty(creditCardCVV)) {
                mPaymentAuthRequestNetworkParams.bodyParams.setCreditCardCVV(creditCardCVV);
            }
            return this;
        }

        /**
         * @return Builder the builder object for this class
         */
        public PaymentAuthRequest.Builder setCreditCardExpiryDate(String creditCardExpiryDate) {
            if (StringUtils.isNotEmpty(creditCardExpiryDate)) {
                mPaymentAuthRequestNetworkParams.bodyParams.setCreditCardExpiryDate(creditCardExpiryDate);
            }
            return this;
        }

        /**
         * @return Builder the builder object for this class
         */
        public PaymentAuthRequest.Builder setCreditCardTypeCode(String creditCardTypeCode) {
            if (StringUtils.isNotEmpty(creditCardTypeCode)) {
                mPaymentAuthRequestNetworkParams.bodyParams.setCreditCardTypeCode(creditCardTypeCode);
            }
            return this;
        }

        /**
         * @return Builder the builder object for this class
         */
        public PaymentAuthRequest.Builder setCreditCardName(String creditCardName) {
            if (StringUtils.isNotEmpty(creditCardName)) {
                mPaymentAuthRequestNetworkParams.bodyParams.setCreditCardName(creditCardName);
            }
            return this;
        }

        /**
         * @return Builder the builder object for this class
         */
        public PaymentAuthRequest.Builder setProperty(String property) {
            if (StringUtils.isNotEmpty(property)) {
                mPaymentAuthRequestNetworkParams.bodyParams.setProperty(property);
            }
            return this;
        }

        /**
         * @return new PaymentAuthRequest object
         */
        @Override
        public PaymentAuthRequest build() {
            // senderTag, priority, isAsync and the cache values come from RequestBuilder's fields.
            return new PaymentAuthRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPaymentAuthRequestNetworkParams);

        }
    }

}
