/*
 * Builds and runs the request that fetches the list of brands from the /v2/brands endpoint through
 * BrandsService, optionally asking for included sections. A caller fills a Builder with a response
 * listener, the base options and an include list, then calls build(). The request's
 * makeNetworkRequest creates the Retrofit call and either enqueues it or runs it on the calling
 * thread. Both paths end in onResponse or onFailure, which hand a BrandsResponse to the
 * BaseGatewayRequest callbacks; a failure is passed on as an empty response, not as the exception.
 */
package com.pelridor.mrt.core.network.services.brands.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.brands.BrandsService;
import com.pelridor.mrt.core.network.services.brands.response.BrandsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * BrandsRequest - This class will be used to initiate the API call for 'Get List of Brands' service.
 */
public class BrandsRequest extends BaseGatewayRequest implements Callback<BrandsResponse> {
    private static final String TAG = BrandsRequest.class.getSimpleName();
    /**
     * Key of the basic-information include; BrandsResponse reads that section from the JSON field
     * with the same name, so the two strings must stay equal.
     */
    public static final String INCLUDE_BASIC_INFORMATION = "brands.basic-information";
    private static class BrandsRequestNetworkParams extends NetworkParams {
        private String include;

    }

    protected BrandsRequest(String senderTag,
                               NetworkRequest.Priority priority,
                               Boolean isAsync,
                               Boolean cacheResponse,
                               long cacheExpiration,
                               long updateCacheExpiration,
                               BrandsRequestNetworkParams networkParams) {
        super(senderTag,
                priority,
                isAsync,
                cacheResponse,
                cacheExpiration,
                updateCacheExpiration,
                networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return BrandsResponse.class;
    }


    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context){
        super.makeNetworkRequest(retrofit, context);
        // The cast holds because build() passes a BrandsRequestNetworkParams to the constructor.
        BrandsRequestNetworkParams requestParams = (BrandsRequestNetworkParams) getNetworkParams();
        Call<BrandsResponse> call = retrofit.create(BrandsService.class)
                .getListOfBrands(requestParams.include);
        Boolean isRequestingAsync = getIsAsync();
        // A null async flag counts as false, so the call then runs synchronously.
        if (isRequestingAsync != null && isRequestingAsync) {
            call.enqueue(this);
        } else {
            try {
                // Blocks the calling thread and hands the result to the same onResponse that the
                // async path uses; only IOException is caught and routed to onFailure, and other
                // exceptions reach the caller.
                Response<BrandsResponse> brandsResponse = call.execute();
                onResponse(call, brandsResponse);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting List of Brands - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<BrandsResponse> call, Response<BrandsResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<BrandsResponse> call, Throwable t) {
        // The Throwable is dropped; listeners get a fresh BrandsResponse whose brands list is
        // empty and whose basic-info list is null.
        super.onFailure(new BrandsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        private BrandsRequestNetworkParams mBrandsRequestNetworkParams = new BrandsRequestNetworkParams();
        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setIncludeParams(CommaSeparatedList includeParameters){
            // A null list clears the include; otherwise the result of the list's joinValues() is
            // stored as the query value.
            this.mBrandsRequestNetworkParams.include = includeParameters == null ? null : includeParameters.joinValues();
            return this;
        }
        @Override
        public BrandsRequest build(){
            return new BrandsRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mBrandsRequestNetworkParams);
        }
    }

}
