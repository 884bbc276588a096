/*
 * Fills the config field of AboutRewardsProgramFragment from a provider; the fragment relies on
 * this through its inject call in onCreate. create wraps the provider, and injectMembers asks it
 * for a value on each call and assigns the package-private field directly.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.view;

import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutRewardsProgramFragmentInjector implements MembersInjector<com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment> {

  private final Provider<ConfigManager> configManagerProvider;

  public AboutRewardsProgramFragmentInjector(
    Provider<ConfigManager> configManagerProvider) {
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
  }

  public static MembersInjector<com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment> create(
    Provider<ConfigManager> configManagerProvider) {
      return new AboutRewardsProgramFragmentInjector(
      configManagerProvider);
  }

  @Override
  public void injectMembers(AboutRewardsProgramFragment instance) {
    // A null target fails at once with a NullPointerException instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfigManager = configManagerProvider.get();
  }

}
