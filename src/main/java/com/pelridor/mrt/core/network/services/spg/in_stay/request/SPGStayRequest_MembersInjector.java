/*
 * Fills the injected fields of an SPGStayRequest from four providers. Two of them are handed to
 * RequestMembersInjector, and the auth token store and cache manager are assigned directly. Each
 * call to injectMembers asks every provider again, so whether requests share instances depends on
 * how those providers are scoped.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class SPGStayRequest_MembersInjector implements MembersInjector<SPGStayRequest> {
  private final Provider<AuthHeaderInterceptor> mRequestInterceptorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<AuthTokenStore> mAuthManagerProvider;
  private final Provider<CacheManager> mCacheManagerProvider;

  public SPGStayRequest_MembersInjector(Provider<AuthHeaderInterceptor> mRequestInterceptorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<AuthTokenStore> mAuthManagerProvider, Provider<CacheManager> mCacheManagerProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider goes
    // unnoticed until injectMembers calls get on it.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mAuthManagerProvider != null;
    this.mAuthManagerProvider = mAuthManagerProvider;
    assert mCacheManagerProvider != null;
    this.mCacheManagerProvider = mCacheManagerProvider;
  }

  public static MembersInjector<SPGStayRequest> create(Provider<AuthHeaderInterceptor> mRequestInterceptorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<AuthTokenStore> mAuthManagerProvider, Provider<CacheManager> mCacheManagerProvider) {  
      return new SPGStayRequest_MembersInjector(mRequestInterceptorProvider, mGsonConverterFactoryProvider, mAuthManagerProvider, mCacheManagerProvider);
  }

  @Override
  public void injectMembers(SPGStayRequest instance) {  
    // A null target fails at once with a descriptive NullPointerException, before any provider is
    // asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The two providers handled by RequestMembersInjector are applied before this class's own two
    // fields are assigned.
    com.pelridor.mrt.core.network.request.RequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);  
    com.pelridor.mrt.core.network.request.RequestMembersInjector.injectGsonConverterFactory(instance, mGsonConverterFactoryProvider);  
    instance.mAuthManager = mAuthManagerProvider.get();
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  /**
   * Injects only the auth token store, leaving the other fields untouched.
   */
  public static void injectMAuthManager(SPGStayRequest instance, Provider<AuthTokenStore> mAuthManagerProvider) {
    instance.mAuthManager = mAuthManagerProvider.get();
  }

  public static void injectMCacheManager(SPGStayRequest instance, Provider<CacheManager> mCacheManagerProvider) {
    instance.mCacheManager = mCacheManagerProvider.get();
  }
}
