/*
 * Configures another family of requests. The base URL comes from ServiceEndpoints with a
 * hard-coded fallback, calls pass through the injected JsonHeaderInterceptor, and Gson parses the
 * bodies. The injected TokenRefreshAuthenticator is returned as the authenticator, and all three
 * fields are injected at the end of the constructor.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.TokenRefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.JsonHeaderInterceptor;
import javax.inject.Inject;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class SalesforceRequest extends NetworkRequest {
  @Inject JsonHeaderInterceptor mSalesforceRequestInterceptor;
  @Inject GsonConverterFactory mGsonConverterFactory;
  @Inject TokenRefreshAuthenticator mSalesforceTokenRefreshAuthenticator;

  protected SalesforceRequest(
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
    // Injection happens after the base constructor, so the three injected fields stay null until
    // this line runs.
    MainApplication.getInstance().getMainComponent().inject(this);
  }

  @Override
  public String getServicesBaseUrl() {
    return ServiceEndpoints.get(ServiceEndpoints.SALESFORCE, "https://crm-tenant.example");
  }

  @Override
  public List<Interceptor> getRequestInterceptors() {
    // A fresh single-entry list is built on each call, holding only the JSON header interceptor.
    List<Interceptor> interceptors = new ArrayList<>();

    interceptors.add(mSalesforceRequestInterceptor);

    return interceptors;
  }

  @Override
  public Authenticator getAuthenticator() {
    // Returns the injected token-refresh authenticator, whereas AuthenticatedRequest and
    // SimpleXmlRequest return null here.
    return mSalesforceTokenRefreshAuthenticator;
  }

  @Override
  public Converter.Factory getResponseConverterFactory() {
    return mGsonConverterFactory;
  }
}
