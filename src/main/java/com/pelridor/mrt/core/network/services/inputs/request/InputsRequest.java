/*
 * Fetches consumer inputs for one country code from the gateway's GET endpoint. The builder stores
 * the code in a params object, build passes it to the constructor, and makeNetworkRequest reads it
 * back through getNetworkParams. It then creates the Retrofit call and either enqueues it or runs
 * it synchronously. Success reaches the BaseGatewayRequest base unchanged, and failure reaches it
 * as an empty InputsResponse.
 */
package com.pelridor.mrt.core.network.services.inputs.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.inputs.InputsService;
import com.pelridor.mrt.core.network.services.inputs.response.InputsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class InputsRequest extends BaseGatewayRequest implements Callback<InputsResponse> {

    private final static String TAG = InputsRequest.class.getSimpleName();

    /**
     * The only value sent; when null, Retrofit drops the countryCode query parameter.
     */
    private static class InputsRequestParams extends NetworkParams {
        private String countryCode;
    }

    protected InputsRequest(String senderTag, NetworkRequest.Priority priority, Boolean async, Boolean cache, long cacheDuration, long updateCacheDuration, InputsRequestParams params) {
        super(senderTag, priority, async, cache, cacheDuration, updateCacheDuration, params);
    }

    @Override
    public Class getNetworkResponseClass() {
        return InputsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofitMRT, Context context) {
        NetworkParams params;
        Call<InputsResponse> call;
        Boolean isAsync;
        InputsRequestParams inputsRequestParams;

        super.makeNetworkRequest(retrofitMRT, context);
        params = getNetworkParams();
        // The cast holds because the protected constructor only accepts InputsRequestParams, which
        // the Builder supplies.
        inputsRequestParams = (InputsRequestParams) params;

        InputsService service;
        service = retrofitMRT.create(InputsService.class);
        call = service.getConsumers(inputsRequestParams.countryCode);


        isAsync = getIsAsync();
        // A null async flag counts as false, so execute blocks the current thread.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<InputsResponse> response;
                // Non-2xx replies come back as a Response and go to onResponse; only an
                // IOException is logged and routed to onFailure.
                response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Inputs info- ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<InputsResponse> call, Response<InputsResponse> response) {
        super.onResponse(response);
    }


    @Override
    public void onFailure(Call<InputsResponse> call, Throwable t) {
        // The call and cause are discarded; the base receives a new empty InputsResponse.
        super.onFailure(new InputsResponse());
    }


    public static class Builder extends RequestBuilder<Builder> {
        private InputsRequestParams mInputsRequestParams = new InputsRequestParams();

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        /**
         * The code is stored without checks; a repeated call overwrites it.
         */
        public Builder setQueryCountryCode(String countryCode) {
            mInputsRequestParams.countryCode = countryCode;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public InputsRequest build() {
            return new InputsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mInputsRequestParams);
        }
    }
}
