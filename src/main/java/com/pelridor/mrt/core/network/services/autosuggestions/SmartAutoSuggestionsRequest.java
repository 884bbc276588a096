/*
 * Builds a request for smart auto-suggestions. The Builder collects the body parameters, build
 * passes them to the gateway base request, and makeNetworkRequest sends the query and place id
 * through the AutoSuggestionServices Retrofit interface. Results come back through this class,
 * which is its own Retrofit callback and forwards successes and failures to the base class.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class SmartAutoSuggestionsRequest extends BaseGatewayRequest implements Callback<AutoSuggestionsResponse> {

    private static final String TAG = SmartAutoSuggestionsRequest.class.getSimpleName();

    private SmartAutoSuggestionsRequest(final String senderTag, final NetworkRequest.Priority priority, final Boolean isAsync,
                                        final Boolean cacheResponse, final long cacheExpiration, final long updateCacheExpiration, final SuggestionsNetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return AutoSuggestionsResponse.class;
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds because the only constructor, called only from the Builder, takes
        // SuggestionsNetworkParams.
        final SuggestionsNetworkParams networkParams = (SuggestionsNetworkParams) getNetworkParams();
        final Call<AutoSuggestionsResponse> autoSuggestionsResponseCall = retrofit.create(AutoSuggestionServices.class).getSmartAutoSuggestions(networkParams.bodyParams.getQuery(), networkParams.bodyParams.getPlaceId());
        final Boolean async = getIsAsync();
        // A null isAsync counts as synchronous. In that case execute blocks the calling thread,
        // and its response is passed to onResponse directly.
        if (async != null && async) {
            autoSuggestionsResponseCall.enqueue(this);
        } else {
            try {
                onResponse(autoSuggestionsResponseCall, autoSuggestionsResponseCall.execute());
            } catch (IOException e) {
                // I/O errors from execute are logged and routed through onFailure, so listeners
                // get the same outcome as for an asynchronous failure.
                Log2.error(TAG, "makeNetworkRequest: error getting Auto Suggestions - ", e);
                onFailure(autoSuggestionsResponseCall, e);
            }
        }
    }

    @Override
    public void onResponse(final Call<AutoSuggestionsResponse> call, final Response<AutoSuggestionsResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(final Call<AutoSuggestionsResponse> call, final Throwable t) {
        // The throwable is not passed on; the base class receives an empty AutoSuggestionsResponse
        // instead.
        super.onFailure(new AutoSuggestionsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private final SuggestionsNetworkParams mSuggestionsNetworkParams;

        public Builder(final NetworkResponseListener listener) {
            super(listener);
            mSuggestionsNetworkParams = new SuggestionsNetworkParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SmartAutoSuggestionsRequest build() {
            return new SmartAutoSuggestionsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mSuggestionsNetworkParams);
        }

        /**
         * A null argument is ignored, which keeps the empty body params created by
         * SuggestionsNetworkParams.
         */
        public Builder addPropertyBody(final AutoSuggestionsBodyParams bodyParams) {
            if (bodyParams != null) {
                this.mSuggestionsNetworkParams.bodyParams = bodyParams;
            }
            return this;
        }
    }

    private static class SuggestionsNetworkParams extends NetworkParams {

        private AutoSuggestionsBodyParams bodyParams;

        public SuggestionsNetworkParams() {
            // Defaults to empty params so makeNetworkRequest can read the query and place id even
            // when addPropertyBody was never called.
            bodyParams = new AutoSuggestionsBodyParams();
        }
    }
}
