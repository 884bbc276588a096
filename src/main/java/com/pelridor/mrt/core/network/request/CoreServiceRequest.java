/*
 * Configures requests for the core services host. The base URL comes from ServiceEndpoints with a
 * hard-coded fallback, each call goes through the injected PassThroughInterceptor, Gson parses the
 * bodies, and the injected RefreshAuthenticator is handed out as the authenticator. Fields are
 * injected at the end of the constructor.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor;
import javax.inject.Inject;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/** Base class for the main services requests. */
public abstract class CoreServiceRequest extends NetworkRequest {
  @SuppressWarnings("UnusedDeclaration")
  private static final String TAG = CoreServiceRequest.class.getSimpleName();

  @Inject GsonConverterFactory mGsonConverterFactory;
  @Inject PassThroughInterceptor mMarriottRequestInterceptor;
  @Inject RefreshAuthenticator mRefreshAuthenticator;

  protected CoreServiceRequest(
      String senderTag,
      Priority priority,
      Boolean isAsync,
      Boolean cacheResponse,
      long cacheExpiration,
      long updateCacheExpiration,
      NetworkParams networkParams) {
    super(
        senderTag,
        priority,
        isAsync,
        cacheResponse,
        cacheExpiration,
        updateCacheExpiration,
        networkParams);
    // Injection follows the base constructor, so the three injected fields are null until this
    // line runs.
    MainApplication.getInstance().getMainComponent().inject(this);
  }

  @Override
  public String getServicesBaseUrl() {
    return ServiceEndpoints.get(ServiceEndpoints.CORE_SERVICES, "https://www.hotel-services.example");
  }

  @Override
  public List<Interceptor> getRequestInterceptors() {
    // A new single-entry list is built on every call, so a caller that changes it does not affect
    // later calls.
    List<Interceptor> interceptors = new ArrayList<>();

    interceptors.add(mMarriottRequestInterceptor);

    return interceptors;
  }

  @Override
  public Authenticator getAuthenticator() {
    // Unlike AuthenticatedRequest and SimpleXmlRequest, which return null here, this base supplies
    // an authenticator.
    return mRefreshAuthenticator;
  }

  @Override
  public Converter.Factory getResponseConverterFactory() {
    return mGsonConverterFactory;
  }
}
