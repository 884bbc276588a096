/*
 * Sets the injected fields of an EditCartRequest from six Providers supplied to the constructor or
 * to create. injectMembers first fills the four fields that BaseGatewayRequest declares, through
 * BaseGatewayRequestMembersInjector, and then writes the two fields that EditCartRequest declares.
 * Each Provider's get() is called at injection time, so an instance keeps whatever its providers
 * returned then. The static injectM methods set a single field without touching the others.
 */
package com.pelridor.mrt.core.network.services.carts.post.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class EditCartRequest_MembersInjector implements MembersInjector<EditCartRequest> {
  /**
   * One provider is kept per injected field: four for the base class and two for EditCartRequest.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider;

  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  public EditCartRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled. Without that, a
    // null provider is stored and fails later with a NullPointerException inside injectMembers.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mMaintenanceTierManagerProvider != null;
    this.mMaintenanceTierManagerProvider = mMaintenanceTierManagerProvider;
    assert mLoyaltyOutageBearerInterceptorProvider != null;
    this.mLoyaltyOutageBearerInterceptorProvider = mLoyaltyOutageBearerInterceptorProvider;
  }

  /**
   * Wraps the constructor, passing the same six providers in the same order.
   */
  public static MembersInjector<EditCartRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    return new EditCartRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mMaintenanceTierManagerProvider,
        mLoyaltyOutageBearerInterceptorProvider);
  }

  @Override
  public void injectMembers(EditCartRequest instance) {
    // Rejects a null target up front with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These four helper calls fill fields that BaseGatewayRequest declares, so this injector does
    // not have to write them directly.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // Direct field writes are possible because the two fields in EditCartRequest are
    // package-private and this class sits in the same package.
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets only the tier store from a fresh get(), and leaves every other field as it was.
   */
  public static void injectMMaintenanceTierManager(EditCartRequest instance,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
  }

  /**
   * Sets only the interceptor field from a fresh get(), and leaves every other field as it was.
   */
  public static void injectMLoyaltyOutageBearerInterceptor(EditCartRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
