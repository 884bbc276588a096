/*
 * Sets the dependencies of a SPGCancelledReservationRequest from five Providers: four go into the
 * AuthenticatedRequest fields through AuthenticatedRequestMembersInjector, and two fill this
 * class's own mAuthManager and mCacheManager. The AuthTokenStore provider is used twice, once for
 * the base field and once for the subclass field. create and the constructor only store providers;
 * values are fetched each time injectMembers or a static inject method runs.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.AuthenticatedRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class SPGCancelledReservationRequest_MembersInjector implements MembersInjector<SPGCancelledReservationRequest> {
  private final Provider<SpgSignatureInterceptor> mRequestInterceptorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<AuthTokenStore> mAuthManagerProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
  private final Provider<CacheManager> mCacheManagerProvider;

  public SPGCancelledReservationRequest_MembersInjector(
      Provider<SpgSignatureInterceptor> mRequestInterceptorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<CacheManager> mCacheManagerProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // accepted here and get() on it throws NullPointerException during injection.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mAuthManagerProvider != null;
    this.mAuthManagerProvider = mAuthManagerProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mCacheManagerProvider != null;
    this.mCacheManagerProvider = mCacheManagerProvider;
  }

  public static MembersInjector<SPGCancelledReservationRequest> create(
      Provider<SpgSignatureInterceptor> mRequestInterceptorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<CacheManager> mCacheManagerProvider) {
    return new SPGCancelledReservationRequest_MembersInjector(
        mRequestInterceptorProvider,
        mGsonConverterFactoryProvider,
        mAuthManagerProvider,
        mFeatureFlagManagerProvider,
        mCacheManagerProvider);
  }

  @Override
  public void injectMembers(SPGCancelledReservationRequest instance) {
    // Fails fast with a clear message instead of an error from the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before the subclass fields.
    AuthenticatedRequestMembersInjector.injectRequestInterceptor(
        instance, mRequestInterceptorProvider);
    AuthenticatedRequestMembersInjector.injectGsonConverterFactory(
        instance, mGsonConverterFactoryProvider);
    AuthenticatedRequestMembersInjector.injectAuthManager(instance, mAuthManagerProvider);
    AuthenticatedRequestMembersInjector.injectFeatureFlagManager(
        instance, mFeatureFlagManagerProvider);
    // Calls get() again on the same provider used for the base field; whether both fields share
    // one instance depends on how that provider is bound.
    instance.mAuthManager = mAuthManagerProvider.get();
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  /**
   * Sets only this one field, for callers that inject fields one at a time.
   */
  public static void injectMAuthManager(
      SPGCancelledReservationRequest instance, Provider<AuthTokenStore> mAuthManagerProvider) {
    instance.mAuthManager = mAuthManagerProvider.get();
  }

  public static void injectMCacheManager(
      SPGCancelledReservationRequest instance, Provider<CacheManager> mCacheManagerProvider) {
    instance.mCacheManager = mCacheManagerProvider.get();
  }
}
