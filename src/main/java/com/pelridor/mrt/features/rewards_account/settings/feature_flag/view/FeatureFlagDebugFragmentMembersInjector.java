/*
 * Gives FeatureFlagDebugFragment its TargetFeatureFlags. Each injection asks the provider for an
 * instance and writes it into the fragment's package-private field.
 */
package com.pelridor.mrt.features.rewards_account.settings.feature_flag.view;

import javax.inject.Provider;

import com.pelridor.mrt.core.target.TargetFeatureFlags;

import dagger.MembersInjector;

public final class FeatureFlagDebugFragmentMembersInjector implements MembersInjector<FeatureFlagDebugFragment> {
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public FeatureFlagDebugFragmentMembersInjector(Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    // This is a plain assert, so the null check only runs when the JVM has assertions enabled.
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static MembersInjector<FeatureFlagDebugFragment> create(Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
      return new FeatureFlagDebugFragmentMembersInjector(featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(FeatureFlagDebugFragment instance) {  
    injectFragment(instance);
  }

  public void injectFragment(FeatureFlagDebugFragment instance) {  
    // A null target is rejected with an explicit NullPointerException and a message, before the
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection; whether fragments share one instance depends on the
    // provider passed in.
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
