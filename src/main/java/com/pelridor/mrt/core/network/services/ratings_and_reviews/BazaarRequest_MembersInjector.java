/*
 * Fills the three injected fields of a BazaarRequest from Dagger providers. The constructor and
 * create take the providers in one order and keep them. injectMembers calls get on each provider
 * once per injection, so whether instances are shared depends on how each provider is scoped. The
 * static inject methods each set one field from a provider passed in.
 */
package com.pelridor.mrt.core.network.services.ratings_and_reviews;

import dagger.MembersInjector;

import com.bazaarvoice.bvandroidsdk.BVConversationsClient;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class BazaarRequest_MembersInjector implements MembersInjector<BazaarRequest> {
  private final Provider<BVConversationsClient> mBVConversationsClientProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

    public BazaarRequest_MembersInjector(
      Provider<BVConversationsClient> mBVConversationsClientProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // kept, and the NullPointerException comes from injectMembers when it calls get.
    assert mBVConversationsClientProvider != null;
    this.mBVConversationsClientProvider = mBVConversationsClientProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
  }

  public static MembersInjector<BazaarRequest> create(
      Provider<BVConversationsClient> mBVConversationsClientProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    return new BazaarRequest_MembersInjector(
        mBVConversationsClientProvider, mGsonConverterFactoryProvider, mFeatureFlagManagerProvider);
  }

  @Override
  public void injectMembers(BazaarRequest instance) {
    // A null target fails at once with its own message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBVConversationsClient = mBVConversationsClientProvider.get();
    instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
  }

  public static void injectMBVConversationsClient(
      BazaarRequest instance, Provider<BVConversationsClient> mBVConversationsClientProvider) {
    // Sets only this one field. The instance is used directly, so a null instance throws when the
    // field is assigned.
    instance.mBVConversationsClient = mBVConversationsClientProvider.get();
  }

  public static void injectMGsonConverterFactory(
      BazaarRequest instance, Provider<GsonConverterFactory> mGsonConverterFactoryProvider) {
    instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
  }

  public static void injectMFeatureFlagManager(
      BazaarRequest instance, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
  }
}
