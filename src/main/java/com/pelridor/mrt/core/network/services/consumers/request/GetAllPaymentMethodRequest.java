package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersPaymentMethodsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 *  This is used to getconsumers payment methods.
 */
public class GetAllPaymentMethodRequest extends BaseGatewayRequest implements Callback<PostConsumersPaymentMethodsResponse> {

    private static final String TAG = PaymentMethodRequest.class.getSimpleName();

    /**
     * @param senderTag A unique identifier aiding in distinguishing requests
     * @param priority The priority in which the request should be processed
     * @param isAsync A flag indicating whether or not the request is asyncronous
     * @param cacheResponse A flag indicating whether or not the request should be cached
     * @param cacheExpiration The duration the response should be cached if cacheResponse = true.  Not required if cache response is false.
     * @param updateCacheExpiration The duration the cache expiration is refreshed if the cache is used if cacheResponse = true.  Not required if cache response is false.
     * @param networkParams The object used to hold the parameters necessary to make the request
     */
    protected GetAllPaymentMethodRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, GetAllPaymentMethodRequestParams networkParams) {
        // The constructor accepts only GetAllPaymentMethodRequestParams, which is the type the
        // cast in makeNetworkRequest expects.
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        GetAllPaymentMethodRequestParams requestParams = (GetAllPaymentMethodRequestParams)getNetworkParams();
        // Id stays null if setCustomerId was never called, and it is passed on unchanged.
        Call<PostConsumersPaymentMethodsResponse> call = retrofit.create(ConsumersService.class).getPaymentMethodAll(requestParams.Id);
        // A null async flag counts as false, so the request takes the blocking branch.
        if(getIsAsync() != null && getIsAsync()) {
            call.enqueue(this);
        }
        else {
            // An IOException on the blocking branch is logged and sent to onFailure, so the base
            // class still gets a result.
            try {
                Response<PostConsumersPaymentMethodsResponse> execute = call.execute();
                onResponse(call, execute);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: error getting consumers payment methods- ", ex);
                onFailure(call, ex);
            }
        }
    }

    @Override public Class getNetworkResponseClass(){
        return PostConsumersPaymentMethodsResponse.class;
    }

    @Override
    public void onResponse(Call<PostConsumersPaymentMethodsResponse> call, Response<PostConsumersPaymentMethodsResponse> response) {
        // Only the response is passed to the base class; the call argument is not used.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostConsumersPaymentMethodsResponse> call, Throwable throwable) {
        // The throwable is dropped, and the base class gets a new, empty response object instead.
        super.onFailure(new PostConsumersPaymentMethodsResponse());
    }

    /** The builder used to construct the request  object */
    public static class Builder extends RequestBuilder<Builder> {

        /**
         * One params object per builder, handed to every request that build creates. Setters
         * called later change requests that were already built.
         */
        private GetAllPaymentMethodRequestParams mGetAllPaymentMethodRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mGetAllPaymentMethodRequestParams = new GetAllPaymentMethodRequestParams();
        }

        /**
         * A second call overwrites the first id.
         */
        public Builder setCustomerId(String id){
            mGetAllPaymentMethodRequestParams.Id=id;
            return this;
        }

        /**
         * Builder uses this to set the builder instance (needed for fluent interface)
         * @return The builder instance
         */
        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * @see RequestBuilder#build()
         * @return The constructed request object
         */
        @Override
        public GetAllPaymentMethodRequest build() {
            return new GetAllPaymentMethodRequest(senderTag, priority, isAsync, cacheResponse,  cacheExpiration, updateCacheExpiration, mGetAllPaymentMethodRequestParams);
        }

    }

    /**
     * Private, so only code in this file can create it or set Id.
     */
    private static class GetAllPaymentMethodRequestParams extends NetworkParams {
        private String Id; // customer id
    }
}
