/*
 * Supplies the network settings of these requests: the message gateway's base URL from
 * ServiceEndpoints, a single interceptor and the Gson converter. The interceptor adds
 * "Authorization: Bearer" with the member's access token when there is one. The class supplies no
 * authenticator.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base class of the requests to the mobile gateway's stay services: JSON through Gson, with the
 * member's access token on each call.
 */
public abstract class MpgLdServiceRequest extends NetworkRequest {

    @Inject AuthHeaderInterceptor mRequestInterceptor;
    @Inject GsonConverterFactory mGsonConverterFactory;

    protected MpgLdServiceRequest(String senderTag, Priority priority, Boolean isAsync,
                                  Boolean cacheResponse, long cacheExpiration,
                                  long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration,
                networkParams);
        // Injection runs here, after the NetworkRequest constructor has returned, so both injected
        // fields are still null during super(...).
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public String getServicesBaseUrl() {
        return ServiceEndpoints.get(ServiceEndpoints.MESSAGE_GATEWAY, "https://www.msg-gateway.example/");
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // A new list on each call, so a subclass or caller can append to it without touching
        // another request's list.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(mRequestInterceptor);
        return interceptors;
    }

    @Override
    public Authenticator getAuthenticator() {
        // No authenticator, whereas BaseGatewayRequest returns its RefreshAuthenticator; nothing
        // in this class renews the token after a 401.
        return null;
    }

    @Override
    public Converter.Factory getResponseConverterFactory() {
        return mGsonConverterFactory;
    }
}
