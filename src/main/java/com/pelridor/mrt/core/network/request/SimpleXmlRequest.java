/*
 * Configures requests whose successful bodies are XML. Responses are parsed by the injected
 * SimpleXmlConverterFactory instead of Gson, and calls go through the injected
 * PassThroughInterceptor. The base URL comes from ServiceEndpoints with a hard-coded fallback, and
 * no authenticator is supplied.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor;
import javax.inject.Inject;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.util.ArrayList;
import java.util.List;

/** Base class for services requests that deal with Simple XML. */
public abstract class SimpleXmlRequest extends NetworkRequest {
  @Inject PassThroughInterceptor mMarriottRequestInterceptor;
  @Inject SimpleXmlConverterFactory mSimpleXmlConverterFactory;

  protected SimpleXmlRequest(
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
    // The two fields stay null until this injection, which runs after the base constructor.
    MainApplication.getInstance().getMainComponent().inject(this);
  }

  @Override
  public String getServicesBaseUrl() {
    return ServiceEndpoints.get(ServiceEndpoints.SERVICE_REQUEST_XML, "https://luxury-apps.example/SR/");
  }

  @Override
  public List<Interceptor> getRequestInterceptors() {
    List<Interceptor> interceptors = new ArrayList<>();

    interceptors.add(mMarriottRequestInterceptor);

    return interceptors;
  }

  @Override
  public Authenticator getAuthenticator() {
    return null;
  }

  @Override
  public Converter.Factory getResponseConverterFactory() {
    // Only successful bodies go through this converter. NetworkRequest parses error bodies with
    // BaseModel.fromJson, whichever converter is configured.
    return mSimpleXmlConverterFactory;
  }
}
