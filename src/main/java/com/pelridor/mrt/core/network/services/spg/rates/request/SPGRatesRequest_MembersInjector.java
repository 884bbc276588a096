/*
 * Dagger members injector for SPGRatesRequest that keeps five providers and, on each injectMembers
 * call, pulls one value from each. Four values are set through static helpers of
 * AuthenticatedRequestMembersInjector, which own the superclass fields, and the fifth goes
 * straight into mMaintenanceTierManager. create is a static factory that only forwards to the
 * constructor.
 */
package com.pelridor.mrt.core.network.services.spg.rates.request;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor;
import com.pelridor.mrt.core.network.request.AuthenticatedRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class SPGRatesRequest_MembersInjector implements MembersInjector<SPGRatesRequest> {
  private final Provider<SpgSignatureInterceptor> mRequestInterceptorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<AuthTokenStore> mAuthManagerProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
  private final Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider;

  public SPGRatesRequest_MembersInjector(
      Provider<SpgSignatureInterceptor> mRequestInterceptorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later inside injectMembers with NullPointerException.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mAuthManagerProvider != null;
    this.mAuthManagerProvider = mAuthManagerProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mMaintenanceTierManagerProvider != null;
    this.mMaintenanceTierManagerProvider = mMaintenanceTierManagerProvider;
  }

  public static MembersInjector<SPGRatesRequest> create(
      Provider<SpgSignatureInterceptor> mRequestInterceptorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
    return new SPGRatesRequest_MembersInjector(mRequestInterceptorProvider,
        mGsonConverterFactoryProvider,
        mAuthManagerProvider,
        mFeatureFlagManagerProvider,
        mMaintenanceTierManagerProvider);
  }

  @Override
  public void injectMembers(SPGRatesRequest instance) {
    // Fails early with a clear message instead of a NullPointerException from one of the helpers
    // below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass fields are set first, then this class's own field, matching the order a
    // subclass is built in.
    AuthenticatedRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    AuthenticatedRequestMembersInjector.injectGsonConverterFactory(instance, mGsonConverterFactoryProvider);
    AuthenticatedRequestMembersInjector.injectAuthManager(instance, mAuthManagerProvider);
    AuthenticatedRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // get() runs on every injection, so whether requests share one KillSwitchTierStore depends on
    // the provider's scope.
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
  }

  /**
   * Injects only this one field, so code that already set the superclass fields can fill this one
   * alone.
   */
  public static void injectMMaintenanceTierManager(SPGRatesRequest instance,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
  }
}
