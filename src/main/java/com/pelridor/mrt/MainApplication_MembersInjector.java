/*
 * Copies one instance from each of five providers into the matching injected fields of
 * MainApplication. create and the constructor only store the providers, and nothing is fetched
 * until injectMembers runs. injectMembers calls get on every provider once per call and assigns
 * each result to a package-visible field. Whether repeated calls hand out the same objects depends
 * on each provider.
 */
package com.pelridor.mrt;

import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Fills MainApplication's injected fields from their providers.
 */
public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<PushNotificationProvider> pushNotificationProvider;
  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<AuthTokenStore> authTokenStoreProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public MainApplication_MembersInjector(
      Provider<PushNotificationProvider> pushNotificationProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthTokenStore> authTokenStoreProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    this.pushNotificationProvider = pushNotificationProvider;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.authTokenStoreProvider = authTokenStoreProvider;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<PushNotificationProvider> pushNotificationProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthTokenStore> authTokenStoreProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    // Only holds the providers as given; no dependency is built here.
    return new MainApplication_MembersInjector(pushNotificationProvider, propertyInfoManagerProvider,
        okHttpClientProvider, authTokenStoreProvider, featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // Checked before any provider is touched, so a null target fetches nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this order; a provider that throws leaves the later fields unset and
    // the earlier ones already assigned.
    instance.mPushNotificationProvider = pushNotificationProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    instance.mOkHttpClient = okHttpClientProvider.get();
    instance.mAuthTokenStore = authTokenStoreProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
