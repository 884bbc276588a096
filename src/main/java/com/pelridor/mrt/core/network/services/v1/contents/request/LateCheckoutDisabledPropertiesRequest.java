/*
 * Fetches the properties for which late checkout is disabled from a caller-supplied URL on the
 * contents service. On a successful reply it stores the body in the injected ConfigManager, then
 * hands the response to the shared base class. The Builder owns a private params object whose url
 * is set through setUrl and given to the constructor as network params. makeNetworkRequest reads
 * that object back by casting getNetworkParams(). The call then runs either asynchronously, with
 * this object as the callback, or synchronously on the calling thread, and ends in onResponse or
 * onFailure.
 */
package com.pelridor.mrt.core.network.services.v1.contents.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.request.V1GatewayRequest;
import com.pelridor.mrt.core.network.services.v1.contents.ContentsService;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutDisabledPropertiesResponse;
import com.pelridor.mrt.core.util.ConfigManager;

import com.pelridor.mrt.core.logging.Log2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import javax.inject.Inject;

public class LateCheckoutDisabledPropertiesRequest extends V1GatewayRequest implements Callback<LateCheckoutDisabledPropertiesResponse> {
    private final static String TAG = LateCheckoutDisabledPropertiesRequest.class.getSimpleName();

    /**
     * Filled in by the dependency component during construction and read in onResponse to save
     * successful results.
     */
    @Inject
    ConfigManager mConfigManager;

    protected LateCheckoutDisabledPropertiesRequest(String tag, NetworkRequest.Priority priority, Boolean isAsync, final Boolean cacheResponse, final long timeToLive, final long timeToUpdate, NetworkParams networkParams) {
        super(tag, priority, isAsync, cacheResponse, timeToLive, timeToUpdate, networkParams);
        // Injection runs inside the constructor, so mConfigManager is already set before
        // makeNetworkRequest can start and any response can arrive.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return LateCheckoutDisabledPropertiesResponse.class;
    }

    public static class Builder extends RequestBuilder<LateCheckoutDisabledPropertiesRequest.Builder> {

        /**
         * Each builder creates one params instance and setUrl changes it in place. Two build()
         * calls on the same builder therefore hand the same params object to both requests.
         */
        private LateCheckoutDisabledPropertiesRequestParams lateCheckoutDisabledPropertiesRequestParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            lateCheckoutDisabledPropertiesRequestParams = new LateCheckoutDisabledPropertiesRequestParams();
        }

        public Builder setUrl(String url) {
            lateCheckoutDisabledPropertiesRequestParams.url = url;
            return this;
        }

        @Override
        protected LateCheckoutDisabledPropertiesRequest.Builder getThis() {
            return this;
        }

        @Override
        public LateCheckoutDisabledPropertiesRequest build() {
            return new LateCheckoutDisabledPropertiesRequest(senderTag, priority, isAsync,
                    cacheResponse, cacheExpiration, updateCacheExpiration, lateCheckoutDisabledPropertiesRequestParams);
        }
    }

    /**
     * Holds only the URL. Being private, it can only be created inside this class, which is what
     * keeps the cast in makeNetworkRequest in line with what the Builder supplies.
     */
    private static class LateCheckoutDisabledPropertiesRequestParams extends NetworkParams {
        private String url;
    }

    @Override
    public void makeNetworkRequest(Retrofit gatewayClient, Context context) {
        super.makeNetworkRequest(gatewayClient, context);

        // The cast matches what build() passes in. If setUrl was never called, url is still null
        // and goes to the service method as null.
        LateCheckoutDisabledPropertiesRequest.LateCheckoutDisabledPropertiesRequestParams params = (LateCheckoutDisabledPropertiesRequest.LateCheckoutDisabledPropertiesRequestParams) getNetworkParams();
        ContentsService contentsService = gatewayClient.create(ContentsService.class);

        final Call<LateCheckoutDisabledPropertiesResponse> call = contentsService.getLateCheckoutDisabledProperties(params.url);
        Boolean isAsync = getIsAsync();
        // Null or false selects the blocking execute() branch; only true enqueues the call.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<LateCheckoutDisabledPropertiesResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                // Only IOException reaches this handler. After logging, it takes the same failure
                // path as an asynchronous failure, so ConfigManager is not touched.
                Log2.error(TAG, "makeNetworkRequest: error getting Late Checkout Disabled Properties - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<LateCheckoutDisabledPropertiesResponse> call, Response<LateCheckoutDisabledPropertiesResponse> response) {
        // general call for all api calls
        if (response != null && response.isSuccessful()) {
            // This is stored only when response is non-null and response.isSuccessful() is true. Otherwise
            // ConfigManager keeps its earlier value.
            mConfigManager.setLateCheckoutDisabledResponse(response.body());
        }
        // Runs for every response, successful or not, after the store step. The stored value is
        // therefore already updated when the base class handles the response.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<LateCheckoutDisabledPropertiesResponse> call, Throwable t) {
        // The call and the throwable are both ignored. The base class gets an empty response
        // object, and ConfigManager keeps whatever it held before.
        super.onFailure(new LateCheckoutDisabledPropertiesResponse());
    }

}
