/*
 * Fills the single injectable field of RoomPreferenceFragment, mFeatureFlagManager, with a
 * TargetFeatureFlags value taken from the supplied provider. The static create factory and the
 * constructor only capture the provider, so one injector can serve any number of fragment
 * instances.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.view;

import dagger.MembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import javax.inject.Provider;

public final class RoomPreferenceFragmentMembersInjector implements MembersInjector<RoomPreferenceFragment> {
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public RoomPreferenceFragmentMembersInjector(Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    // The assert is checked only when JVM assertions are enabled; otherwise a null provider is
    // stored and fails later at get().
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static MembersInjector<RoomPreferenceFragment> create(Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    return new RoomPreferenceFragmentMembersInjector(featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(RoomPreferenceFragment instance) {  
    // A null target is rejected with an explicit NullPointerException before the provider is
    // consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
