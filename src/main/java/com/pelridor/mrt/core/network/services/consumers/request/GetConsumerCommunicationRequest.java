package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.GetConsumerCommunicationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * This is used to get consumers communications
 */
public class GetConsumerCommunicationRequest extends BaseGatewayRequest implements Callback<GetConsumerCommunicationResponse> {

    private static final String TAG = GetConsumerCommunicationRequest.class.getSimpleName();


    /**
     * Instantiates a new instance of GetConsumerCommunicationRequest
     *
     * @param senderTag             the sender tag
     * @param priority              the priority
     * @param isAsync               true, if is async
     * @param cacheResponse         true, if cache the response
     * @param cacheExpiration       the cache expiration
     * @param updateCacheExpiration the update cache expiration
     * @param networkParams         the network parameter
     */
    protected GetConsumerCommunicationRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        // The constructor accepts any NetworkParams, but makeNetworkRequest casts to
        // CommunicationRequestParams. Only the Builder guarantees that type.
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    /**
     * Used to retrieve the response class for the request
     *
     * @return Response class
     */
    @Override
    public Class getNetworkResponseClass() {
        return GetConsumerCommunicationResponse.class;
    }

    /**
     * Make network request.
     */
    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // A ClassCastException is thrown here if the params are of any other type.
        CommunicationRequestParams requestParams = (CommunicationRequestParams) getNetworkParams();
        // A consumer id that was never set is passed on as null.
        Call<GetConsumerCommunicationResponse> call = retrofit.create(ConsumersService.class)
		                                                      .getConsumerCommunication(requestParams.mConsumerId);

        // A null async flag counts as false, so the request takes the blocking branch.
        if(getIsAsync() != null && getIsAsync()) {
            call.enqueue(this);
        }
        else {
            // An IOException on the blocking branch is logged and routed to onFailure, so the base
            // class still gets a result and the exception does not escape.
            try {
                Response<GetConsumerCommunicationResponse> execute = call.execute();
                onResponse(call, execute);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: error in Get Communications - ", ex);
                onFailure(call, ex);
            }
        }
    }

    @Override
    public void onResponse(Call<GetConsumerCommunicationResponse> call, Response<GetConsumerCommunicationResponse> response) {
        // Only the response is passed to the base class; the call argument is not used.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<GetConsumerCommunicationResponse> call, Throwable throwable) {
        // The throwable is dropped, and the base class gets a new, empty
        // GetConsumerCommunicationResponse.
        super.onFailure(new GetConsumerCommunicationResponse());
    }

    /**
     * The builder used to construct the request object .
     */
    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Created together with the builder, and the same instance is passed to every request
         * built from it. Setters called after build also change requests that were already built.
         */
        private final CommunicationRequestParams mCommunicationRequestParams = new CommunicationRequestParams();

        /**
         * Instantiates a new builder for GetConsumerCommunicationRequest
         *
         * @param networkResponseListener the listener to notify on response
         */
        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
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
         * A second call overwrites the earlier id.
         */
        public Builder setConsumerId(String consumerId) {
            mCommunicationRequestParams.mConsumerId = consumerId;
            return this;
        }

        /**
         * @return The constructed request object
         * @see RequestBuilder#build()
         */
        @Override
        public GetConsumerCommunicationRequest build() {
            return new GetConsumerCommunicationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                                                       updateCacheExpiration, mCommunicationRequestParams);
        }

    }

    /**
     * Private, so only code in this file can create it or set the consumer id.
     */
    private static class CommunicationRequestParams extends NetworkParams {

        private String mConsumerId;

        public CommunicationRequestParams() {
        }
    }

}
