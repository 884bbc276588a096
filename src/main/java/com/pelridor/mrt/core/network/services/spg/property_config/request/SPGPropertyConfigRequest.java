/*
 * Fetches the property configuration through Retrofit, optionally narrows its property list to the
 * requested codes, and hands the result to the NetworkRequest base class. makeNetworkRequest runs
 * the call either asynchronously or blocking, and both paths end in onResponse or onFailure. A
 * missing or unsuccessful reply goes to onFailure. onFailure substitutes the cached response, or a
 * JSON file bundled in raw resources when nothing is cached, and feeds it back through onResponse
 * so the same filtering applies. Builder gathers the codes into a private params object that
 * onResponse reads back through getNetworkParams.
 */
package com.pelridor.mrt.core.network.services.spg.property_config.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.draneria.spg.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

public class SPGPropertyConfigRequest extends NetworkRequest implements Callback<SPGPropertyConfigResponse> {
    private static final String TAG = SPGPropertyConfigRequest.class.getSimpleName();

    /**
     * When true, onFailure ignores the cache and always loads the bundled config. When false, the
     * bundled file is used only when nothing is cached.
     */
    private static final boolean FLAG_SPG_PROPERTY_CONFIG_OVERRIDE = false;

    /**
     * Both injected fields stay null until the inject call in the constructor returns.
     */
    @Inject
    CacheManager mCacheManager;

    @Inject
    GsonConverterFactory mGsonConverterFactory;

    protected SPGPropertyConfigRequest(String senderTag, Priority priority, Boolean isAsync,
                                       Boolean isCache, long expiresDuration, long serveExpiresDuration,
                                       NetworkParams networkParams) {
        super(senderTag, priority, isAsync, isCache, expiresDuration, serveExpiresDuration, networkParams);
        // Must run before onFailure or getResponseConverterFactory is used, since both read the
        // injected fields.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public String getServicesBaseUrl() {
        return ServiceEndpoints.get(ServiceEndpoints.CONTENT_CACHE, "https://cache.example");
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // Returns null here and for the authenticator: this request adds neither.
        return null;
    }

    @Override
    public Authenticator getAuthenticator() {
        return null;
    }

    @Override
    public Converter.Factory getResponseConverterFactory() {
        return mGsonConverterFactory;
    }

    @Override
    public Class getNetworkResponseClass() {
        return SPGPropertyConfigResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);
        SPGService spgService = retrofit.create(SPGService.class);
        Call<SPGPropertyConfigResponse> call = spgService.getSPGPropertyConfig();
        Boolean isAsync = getIsAsync();
        // A null isAsync counts as synchronous. On the async path Retrofit later calls onResponse
        // or onFailure on this object. On the sync path execute blocks the calling thread until
        // the reply arrives.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        }
        else {
            try {
                Response<SPGPropertyConfigResponse> networkResponse = call.execute();
                // HTTP error statuses do not throw; they arrive here, and onResponse routes them
                // to onFailure.
                onResponse(call, networkResponse);
            }
            catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting SPGPropertyConfigResponse - ", e);
                // Only I/O errors reach this catch; the fallback then serves cached or bundled
                // data instead.
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<SPGPropertyConfigResponse> call, Response<SPGPropertyConfigResponse> retrofitResponse) {
        // A null or non-2xx reply never reaches the base class directly. onFailure re-enters with
        // Response.success, which is always successful, so this path does not loop.
        if (retrofitResponse == null || !retrofitResponse.isSuccessful()) {
            onFailure(call, null);
            return;
        }

        // Builder.build always passes an SPGPropertyConfigParams. A request built with another
        // params type would throw ClassCastException here.
        SPGPropertyConfigParams networkParams = (SPGPropertyConfigParams)getNetworkParams();
        if (retrofitResponse.body() != null && networkParams != null) {
            // Marsha codes take precedence. With marsha ["abc"] and valhalla ["x1"] both set, only
            // the marsha code filters, and the valhalla list is ignored.
            if (networkParams.marshaCodes != null && !networkParams.marshaCodes.isEmpty()) {
                SPGPropertyConfigResponse response = retrofitResponse.body();
                if (response != null) {
                    // getMarshaProperties never returns null, so the replacement always happens.
                    // If no code matches, the result is a response with an empty property list.
                    List<Property> filteredProperties = response.getMarshaProperties(networkParams.marshaCodes);
                    if (filteredProperties != null) {
                        // A new response is built with the same migrated block and only the
                        // property list replaced. The original body is left untouched.
                        SPGPropertyConfigResponse response2 = new SPGPropertyConfigResponse();
                        response2.setMigrated(response.getMigrated());
                        response2.setProperties(filteredProperties);
                        retrofitResponse = Response.success(response2);
                    }
                }
            } else if (networkParams.valhallaCodes != null && !networkParams.valhallaCodes.isEmpty()) {
                SPGPropertyConfigResponse response = retrofitResponse.body();
                if (response != null) {
                    List<Property> filteredProperties = response.getValhallaProperties(networkParams.valhallaCodes);
                    if (filteredProperties != null) {
                        SPGPropertyConfigResponse response2 = new SPGPropertyConfigResponse();
                        response2.setMigrated(response.getMigrated());
                        response2.setProperties(filteredProperties);
                        retrofitResponse = Response.success(response2);
                    }
                }
            }
        }

        // The base class receives either the original reply or the filtered replacement.
        super.onResponse(retrofitResponse);
    }

    @Override
    public void onFailure(Call<SPGPropertyConfigResponse> call, Throwable error) {
        //  no usable network response: use the cached one, else the bundled config file
        SPGPropertyConfigResponse cachedResponse = (SPGPropertyConfigResponse)mCacheManager.getCachedResponse(this);
        if (cachedResponse == null || FLAG_SPG_PROPERTY_CONFIG_OVERRIDE) {
            cachedResponse = AppUtils.loadJsonResource(getAppContext(), R.raw.spg_migrated_config, SPGPropertyConfigResponse.class);
            // The bundled file is parsed into the same model, so it passes through the same code
            // filtering as live data.
            onResponse(null, Response.success(cachedResponse));
        }
        else {
            onResponse(null, Response.success(cachedResponse));
        }

    }

    /**
     * A fluent builder: the setters store codes in a params object created with it. build then
     * passes those codes, plus the base builder's tag, priority, async and cache settings, to the
     * request.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private SPGPropertyConfigParams spgPropertyConfigParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            spgPropertyConfigParams = new SPGPropertyConfigParams();
        }

        //region BaseParam Methods
        public Builder setValhallaCodes(List<String> valhallaCodes) {
            // The caller's list is stored by reference, so changes the caller makes later are
            // visible to the request.
            spgPropertyConfigParams.valhallaCodes = valhallaCodes;
            return this;
        }

        public Builder setMarshaCodes(List<String> marshaCodes) {
            spgPropertyConfigParams.marshaCodes = marshaCodes;
            return this;
        }
        //endregion

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGPropertyConfigRequest build() {
            return new SPGPropertyConfigRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, spgPropertyConfigParams);
        }
    }

    /**
     * Read back in onResponse. If both lists stay null or empty, no filtering happens.
     */
    private static class SPGPropertyConfigParams extends NetworkParams {
        private List<String> valhallaCodes;
        private List<String> marshaCodes;
    }
}
