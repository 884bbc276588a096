/*
 * Fetches one rate type by id through RatesService and hands the result to the base request's
 * response handling. The Builder stores the id in a private params object and passes it, with the
 * common options, to the private constructor. makeNetworkRequest reads the id back, builds the
 * Retrofit call, and either queues it or runs it on the calling thread. Unlike the rate
 * collections request it keeps no stored copy of responses and stores nothing after a success. On
 * failure the exception is dropped and an empty RateTypeResponse is reported.
 */
package com.pelridor.mrt.core.network.services.rate_types.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.rate_types.RatesService;
import com.pelridor.mrt.core.network.services.rate_types.response.RateTypeResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class RateTypeRequest extends BaseGatewayRequest implements Callback<RateTypeResponse>
{
    private final static String TAG = RateTypeRequest.class.getSimpleName();

    public static final String RATE_REQUEST_TYPES = "rate-request-types";
    public static final String STANDARD_RATE_TYPE = "standard";
    public static final String PACKAGES_RATE_TYPE = "packages";
    public static final String CLUSTER_RATE_TYPE = "cluster";
    public static final String EXCLUSIVE_RATE_TYPE = "exclusive";



    private RateTypeRequest(String senderTag,
                                  NetworkRequest.Priority priority,
                                  Boolean isAsync,
                                  Boolean getResponseFromCache,
                                  long cacheExpirationInMillis,
                                  long updateCacheMillis,
                                  RateTypeRequestParams rateTypeRequestParams)
    {
        super(senderTag, priority, isAsync, getResponseFromCache, cacheExpirationInMillis, updateCacheMillis, rateTypeRequestParams);
    }

    @Override
    public Class getNetworkResponseClass()
    {
        return RateTypeResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context)
    {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds because the only constructor takes a RateTypeRequestParams.
        RateTypeRequestParams params = (RateTypeRequestParams) this.getNetworkParams();

        Call<RateTypeResponse> call = retrofit.create(RatesService.class).getRateType(
                params.rateTypeId);

        // A null isAsync is treated as synchronous; only Boolean.TRUE queues the call.
        Boolean isAyncCall = getIsAsync();

        if (isAyncCall != null && isAyncCall) {
            // Retrofit later calls onResponse or onFailure on this object.
            call.enqueue(this);
        }
        else
        {
            try {
                // execute blocks the calling thread; any HTTP status, errors included, arrives as
                // a Response and is passed on, and only I/O errors reach the catch.
                Response<RateTypeResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Rate type info- ", e);

                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<RateTypeResponse> call, Response<RateTypeResponse> response)
    {
        // No success check here; the whole Response goes to the base class.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<RateTypeResponse> call, Throwable t)
    {
        // The Throwable is not passed on; the listener gets a new, empty RateTypeResponse.
        super.onFailure(new RateTypeResponse());
    }


    /**
     * Collects the common options in RequestBuilder and the rate type id here; build passes them
     * to the private constructor in its parameter order, with cacheResponse becoming
     * getResponseFromCache.
     */
    public static class Builder extends RequestBuilder<Builder>
    {

        private RateTypeRequestParams rateTypeRequestParams;

        public Builder(NetworkResponseListener listener)
        {
            super(listener);
            this.rateTypeRequestParams = new RateTypeRequestParams();
        }

        public Builder setRateTypeId(String id)
        {
            this.rateTypeRequestParams.rateTypeId = id;
            return this;
        }

        @Override
        protected Builder getThis()
        {
            return this;
        }

        @Override
        public RateTypeRequest build()
        {
            return new RateTypeRequest(
                    this.senderTag,
                    this.priority,
                    this.isAsync,
                    this.cacheResponse,
                    this.cacheExpiration,
                    this.updateCacheExpiration,
                    this.rateTypeRequestParams);
        }
    }

    /**
     * Carries the rate type id from the Builder to makeNetworkRequest, which passes it to
     * RatesService.
     */
    private static class RateTypeRequestParams extends NetworkParams
    {
        // id passed to the backend to get the rate type
        private String rateTypeId;
    }

}
