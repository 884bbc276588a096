package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerPersonInformationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * This is used to get consumers personal info (name, passportnum, etc).
 */
public class GetConsumerPersonalInformationRequest extends BaseGatewayRequest implements Callback<GetConsumerPersonInformationResponse> {

    private static final String TAG = GetConsumerPersonalInformationRequest.class.getSimpleName();

    /**
     * @param senderTag             A unique identifier aiding in distinguishing requests
     * @param priority              The priority in which the request should be processed
     * @param isAsync               A flag indicating whether or not the request is asynchronous
     * @param cacheResponse         A flag indicating whether or not the request should be cached
     * @param cacheExpiration       The duration the response should be cached if cacheResponse = true.  Not required if cache response is false.
     * @param updateCacheExpiration The duration the cache expiration is refreshed if the cache is used if cacheResponse = true.  Not required if cache response is false.
     * @param networkParams         The object used to hold the parameters necessary to make the request
     */
    protected GetConsumerPersonalInformationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        // The constructor accepts any NetworkParams, but makeNetworkRequest casts to
        // GetConsumerPersonalInformationRequestParams. Building through the Builder supplies that
        // type.
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return GetConsumerPersonInformationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // A ClassCastException is thrown here if the params are of any other type.
        GetConsumerPersonalInformationRequestParams requestParams = (GetConsumerPersonalInformationRequestParams) getNetworkParams();
        // If setConsumerId was never called, null is passed to the service call.
        Call<GetConsumerPersonInformationResponse> call = retrofit.create(ConsumersService.class).getConsumerPersonalInformation(requestParams.mConsumerId);
        // A null async flag counts as false, so the request takes the blocking branch.
        if (getIsAsync() != null && getIsAsync()) {
            call.enqueue(this);
        } else {
            try {
                Response<GetConsumerPersonInformationResponse> execute = call.execute();
                onResponse(call, execute);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: error get Consumer Personal Information - ", ex);
                onFailure(call, ex);
            }
        }
    }

    @Override
    public void onResponse(Call<GetConsumerPersonInformationResponse> call, Response<GetConsumerPersonInformationResponse> response) {
        // Only the response is passed to the base class; the call argument is not used.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<GetConsumerPersonInformationResponse> call, Throwable throwable) {
        // The throwable is dropped, and the base class gets a new, empty
        // GetConsumerPersonInformationResponse.
        super.onFailure(new GetConsumerPersonInformationResponse());
    }

    /**
     * The builder used to construct the request  object
     */
    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Created once per builder and shared by every request that build returns. Setters called
         * after build change requests that were already built.
         */
        private final GetConsumerPersonalInformationRequestParams mParam;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mParam = new GetConsumerPersonalInformationRequestParams();
        }

        /**
         * A second call overwrites the earlier id.
         */
        public Builder setConsumerId(String consumerId) {
            mParam.mConsumerId = consumerId;
            return this;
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

        /**
         * @return The constructed request object
         * @see RequestBuilder#build()
         */
        @Override
        public GetConsumerPersonalInformationRequest build() {
            return new GetConsumerPersonalInformationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mParam);
        }

    }

    /**
     * Private, so only code in this file can create it or set the consumer id.
     */
    private static class GetConsumerPersonalInformationRequestParams extends NetworkParams {

        private String mConsumerId;

        public GetConsumerPersonalInformationRequestParams() {
        }
    }
}
