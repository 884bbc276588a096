package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor;

import javax.inject.Provider;

/**
 * Sets the v1 client header interceptor of a V1GatewayRequest, for the injectors of its
 * subclasses.
 */
public final class V1GatewayRequestMembersInjector {

  private V1GatewayRequestMembersInjector() {
  }

  public static void injectV1RequestInterceptor(V1GatewayRequest instance,
      Provider<ClientHeaderInterceptor> mV1RequestInterceptorProvider) {
    instance.mV1RequestInterceptor = mV1RequestInterceptorProvider.get();
  }
}
