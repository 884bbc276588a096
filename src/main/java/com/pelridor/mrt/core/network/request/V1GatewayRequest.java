package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor;

import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

/**
 * Base class of the gateway's v1 content requests: the gateway request, with the client headers
 * of the v1 API added after the gateway's own.
 */
public abstract class V1GatewayRequest extends BaseGatewayRequest {

    @Inject ClientHeaderInterceptor mV1RequestInterceptor;

    protected V1GatewayRequest(String senderTag, Priority priority, Boolean isAsync,
                               Boolean cacheResponse, long cacheExpiration,
                               long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration,
                networkParams);
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        List<Interceptor> interceptors = super.getRequestInterceptors();
        if (mV1RequestInterceptor == null) {
            mV1RequestInterceptor = new ClientHeaderInterceptor();
        }
        interceptors.add(mV1RequestInterceptor);
        return interceptors;
    }
}
