/*
 * Fills the two @Inject fields of a SimpleXmlRequest, its PassThroughInterceptor and
 * SimpleXmlConverterFactory, from javax.inject providers. create builds the injector the same way
 * the constructor does. injectMembers rejects a null target and assigns both fields from new get()
 * calls.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor;
import dagger.MembersInjector;
import javax.inject.Provider;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class SimpleXmlRequestMembersInjector implements MembersInjector<SimpleXmlRequest> {
  private final Provider<PassThroughInterceptor> marriottRequestInterceptorProvider;

  private final Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider;

  public SimpleXmlRequestMembersInjector(
      Provider<PassThroughInterceptor> marriottRequestInterceptorProvider,
      Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider) {
    // These checks only run when Java assertions are enabled, so otherwise a null provider may be
    // stored.
    assert marriottRequestInterceptorProvider != null;
    this.marriottRequestInterceptorProvider = marriottRequestInterceptorProvider;
    assert simpleXmlConverterFactoryProvider != null;
    this.simpleXmlConverterFactoryProvider = simpleXmlConverterFactoryProvider;
  }

  public static MembersInjector<SimpleXmlRequest> create(
      Provider<PassThroughInterceptor> marriottRequestInterceptorProvider,
      Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider) {
    return new SimpleXmlRequestMembersInjector(
        marriottRequestInterceptorProvider, simpleXmlConverterFactoryProvider);
  }

  @Override
  public void injectMembers(SimpleXmlRequest instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked on every injection, so their scope decides whether requests share
    // these objects.
    instance.mMarriottRequestInterceptor = marriottRequestInterceptorProvider.get();
    instance.mSimpleXmlConverterFactory = simpleXmlConverterFactoryProvider.get();
  }
}
