package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersTokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *  This is used to retrieve an access token for a specific use from the mobile gateway.
 */
public class ConsumersTokenRequest extends BaseGatewayRequest implements Callback<ConsumersTokenResponse> {

    /**
     * Used only as the log tag for errors on the blocking path.
     */
    private static final String TAG = ConsumersTokenRequest.class.getSimpleName();

    /**
     * Values meant for setTypes; they are stored under the "types" query key.
     */
    public static final String TYPE_CHAT_SALESFORCE = "salesforce";
    public static final String TYPE_MOBILE_DINING  = "mobile-dining";

    /**
     * @param senderTag A unique identifier aiding in distinguishing requests
     * @param priority The priority in which the request should be processed
     * @param isAsync A flag indicating whether or not the request is asyncronous
     * @param cacheResponse A flag indicating whether or not the request should be cached
     * @param cacheExpiration The duration the response should be cached if cacheResponse = true.  Not required if cache response is false.
     * @param updateCacheExpiration The duration the cache expiration is refreshed if the cache is used if cacheResponse = true.  Not required if cache response is false.
     * @param networkParams The object used to hold the parameters necessary to make the request
     */
    protected ConsumersTokenRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    /**
     * Used to retrieve the response class for the request
     * @return Response class
     */
    @Override public Class getNetworkResponseClass(){
       return ConsumersTokenResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast requires a ConsumersTokenRequestParams. The protected constructor accepts any
        // NetworkParams, so only the Builder guarantees the right type.
        ConsumersTokenRequestParams requestParams = (ConsumersTokenRequestParams)getNetworkParams();
        // A consumer id that was never set is passed on as null. The query map is passed as the
        // live object, and it is empty if neither setTypes nor setFlush was called.
        Call<ConsumersTokenResponse> call = retrofit.create(ConsumersService.class).getConsumersToken(requestParams.mConsumerId, requestParams.mQueryParams);
        // A null async flag counts as false, so the request takes the blocking branch.
        if(getIsAsync() != null && getIsAsync()) {
            call.enqueue(this);
        }
        else {
            // On the blocking branch an IOException is logged and then sent to onFailure, so the
            // base class still gets a result and the exception does not escape.
            try {
                Response<ConsumersTokenResponse> execute = call.execute();
                onResponse(call, execute);
            } catch (IOException ex) {
                Log2.error(TAG, "makeNetworkRequest: Error retrieving consumers token - ", ex);
                onFailure(call, ex);
            }
        }
    }

    @Override
    public void onResponse(Call<ConsumersTokenResponse> call, Response<ConsumersTokenResponse> response) {
        // Only the response is passed to the base class; the call argument is not used.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ConsumersTokenResponse> call, Throwable throwable) {
        // The throwable is dropped. The base class gets a new, empty ConsumersTokenResponse
        // instead, so the cause is kept only by the log on the blocking branch.
        super.onFailure(new ConsumersTokenResponse());
    }

    /** The builder used to construct the request  object */
    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Each builder has exactly one params object, and build passes that same instance on.
         * Setters called after build therefore also change requests that were already built.
         */
        private ConsumersTokenRequestParams mConsumersTokenRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mConsumersTokenRequestParams = new ConsumersTokenRequestParams();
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
         * Sets the token types
         * @param types Type of token to generate
         * @see ConsumersTokenRequest#TYPE_CHAT_SALESFORCE
         * @see ConsumersTokenRequest#TYPE_MOBILE_DINING
         */
        public Builder setTypes(String types) {
            // Calling this again replaces the earlier value, because the map keeps one value per
            // key.
            mConsumersTokenRequestParams.mQueryParams
                    .put(ConsumersTokenRequestParams.QUERY_PARAM_TYPES, types);
            return this;
        }

        /**
         * Sets the flush query parameter
         * @param flush flush flag
         */
        public Builder setFlush(boolean flush) {
            // Stored as the string "true" or "false". The key is absent from the map until this is
            // called.
            mConsumersTokenRequestParams.mQueryParams
                    .put(ConsumersTokenRequestParams.QUERY_PARAM_FLUSH, String.valueOf(flush));
            return this;
        }

        /**
         * Set the consumer id
         * @param consumerId consumer id
         */
        public Builder setConsumerId(String consumerId) {
            mConsumersTokenRequestParams.mConsumerId = consumerId;
            return this;
        }

        /**
         * @see RequestBuilder#build()
         * @return The constructed request object
         */
        @Override
        public ConsumersTokenRequest build() {
            return new ConsumersTokenRequest(senderTag, priority, isAsync, cacheResponse,  cacheExpiration, updateCacheExpiration, mConsumersTokenRequestParams);
        }

    }

    /**
     * Holds the consumer id, which is passed separately, and the query map, which is passed whole
     * to the service call.
     */
    public static class ConsumersTokenRequestParams extends NetworkParams {

        private static final String QUERY_PARAM_TYPES = "types";
        private static final String QUERY_PARAM_FLUSH = "flush";
        private Map<String, String> mQueryParams;
        private String mConsumerId;

        /**
         * The constructor is private, so only code in this file can create params. The map starts
         * empty.
         */
        private ConsumersTokenRequestParams() {
            mQueryParams = new HashMap();
        }

        /**
         * Returns the live map rather than a copy, so any change made through it affects the
         * request.
         */
        public Map<String, String> getQueryParams() {
            return mQueryParams;
        }
    }
}
