package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base class of the requests to the API gateway: JSON through Gson, the API headers on every
 * call, and a refresh of the member's token when the gateway answers 401.
 */
public abstract class BaseGatewayRequest extends NetworkRequest {

    @Inject ApiHeaderInterceptor mRequestInterceptor;
    @Inject RefreshAuthenticator mRefreshAuthenticator;
    @Inject GsonConverterFactory mGsonConverterFactory;
    @Inject protected TargetFeatureFlags mFeatureFlagManager;

    protected BaseGatewayRequest(String senderTag, Priority priority, Boolean isAsync,
                                 Boolean cacheResponse, long cacheExpiration,
                                 long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration,
                networkParams);
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public String getServicesBaseUrl() {
        return ServiceEndpoints.get(ServiceEndpoints.GATEWAY, "https://gateway.hotel-app.example/");
    }

    /** A new, modifiable list on each call: subclasses append their own interceptors. */
    @Override
    public List<Interceptor> getRequestInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(mRequestInterceptor);
        return interceptors;
    }

    @Override
    public Authenticator getAuthenticator() {
        return mRefreshAuthenticator;
    }

    @Override
    public Converter.Factory getResponseConverterFactory() {
        return mGsonConverterFactory;
    }

    /** True while the valhalla kill-switch flag is not enabled. */
    protected boolean isValhallaKillSwitchOff() {
        return !mFeatureFlagManager.isFlagEnabled("MRT_Android_Valhalla_KillSwitch_Prod");
    }
}
