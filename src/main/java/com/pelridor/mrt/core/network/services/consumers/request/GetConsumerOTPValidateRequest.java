package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerOTPValidateResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * This is used to get consumers OTP Validation.
 */
public class GetConsumerOTPValidateRequest extends BaseGatewayRequest implements Callback<GetConsumerOTPValidateResponse> {

    private static final String TAG = GetConsumerOTPValidateRequest.class.getSimpleName();

    /**
     * Instantiates a new instance of GetConsumerOTPValidateRequest
     *
     * @param senderTag             the sender tag
     * @param priority              the priority
     * @param isAsync               true, if is async
     * @param cacheResponse         true, if cache the response
     * @param cacheExpiration       the cache expiration
     * @param updateCacheExpiration the update cache expiration
     * @param networkParams         the network parameter
     */
    private GetConsumerOTPValidateRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        // Private, so only the Builder can create a request. The Builder always passes a
        // GetOTPValidateRequestParams, which the cast in makeNetworkRequest relies on.
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    /**
     * Used to retrieve the response class for the request
     *
     * @return Response class
     */
    @Override
    public Class getNetworkResponseClass() {
        return GetConsumerOTPValidateResponse.class;
    }

    /**
     * Make network request.
     */
    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        GetOTPValidateRequestParams requestParams = (GetOTPValidateRequestParams) getNetworkParams();
        // The arguments are passed positionally: OTP first, then consumer id, transaction id,
        // register flag and authentication method. Reordering them here or in the service method
        // would silently swap values. Strings that were never set are passed as null.
        Call<GetConsumerOTPValidateResponse> call = retrofit.create(ConsumersService.class).
                getOTPValidated(requestParams.mOTP, requestParams.mConsumerId, requestParams.mTransactionId, requestParams.mIsRegister, requestParams.mAuthenticationMethod);
        // A null async flag counts as false, so the request takes the blocking branch.
        if (getIsAsync() != null && getIsAsync()) {
            call.enqueue(this);
        } else {
            // An IOException on the blocking branch is logged and routed to onFailure, so the base
            // class still gets a result and the exception does not escape.
            try {
                Response<GetConsumerOTPValidateResponse> execute = call.execute();
                onResponse(call, execute);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: error in Get Consumer OTP Validation - ", ex);
                onFailure(call, ex);
            }
        }
    }

    @Override
    public void onResponse(Call<GetConsumerOTPValidateResponse> call, Response<GetConsumerOTPValidateResponse> response) {
        // Only the response is passed to the base class; the call argument is not used.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<GetConsumerOTPValidateResponse> call, Throwable throwable) {
        // The throwable is dropped, and the base class gets a new, empty
        // GetConsumerOTPValidateResponse.
        super.onFailure(new GetConsumerOTPValidateResponse());
    }

    /**
     * The builder used to construct the request  object .
     */
    public static class Builder extends RequestBuilder<Builder> {

        /**
         * One params object per builder, passed to every request that build creates. Setters
         * called later change requests that were already built.
         */
        private final GetOTPValidateRequestParams mGetOTPValidateRequestParams;

        /**
         * Instantiates a new builder for GetConsumerOTPValidateRequest
         *
         * @param networkResponseListener the listener to notify on response
         */
        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mGetOTPValidateRequestParams = new GetOTPValidateRequestParams();
        }

        /**
         * Builder uses this to set the builder instance (needed for fluent interface)
         *
         * @return The builder instance
         */
        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mGetOTPValidateRequestParams.mConsumerId = consumerId;
            return this;
        }

        public Builder setOTP(String OTP) {
            mGetOTPValidateRequestParams.mOTP = OTP;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            mGetOTPValidateRequestParams.mTransactionId = transactionId;
            return this;
        }

        /**
         * Unlike the other setters, this one has no "set" prefix. If it is never called, the flag
         * stays false.
         */
        public Builder isRegister(boolean isRegistered) {
            mGetOTPValidateRequestParams.mIsRegister = isRegistered;
            return this;
        }

        public Builder setAuthenticationMethod(String authenticationMethod) {
            mGetOTPValidateRequestParams.mAuthenticationMethod = authenticationMethod;
            return this;
        }

        /**
         * @return The constructed request object
         * @see RequestBuilder#build()
         */
        @Override
        public GetConsumerOTPValidateRequest build() {
            return new GetConsumerOTPValidateRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mGetOTPValidateRequestParams);
        }

    }

    private static class GetOTPValidateRequestParams extends NetworkParams {

        private String  mConsumerId;
        private String  mOTP;
        private String  mTransactionId;
        /**
         * A primitive boolean, so it defaults to false rather than null when it is not set.
         */
        private boolean mIsRegister;
        private String  mAuthenticationMethod;
    }
}
