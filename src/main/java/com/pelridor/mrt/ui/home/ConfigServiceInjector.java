/*
 * Sets the mConfigManager field of a ConfigService from a ConfigManager provider: the constructor
 * or the static create stores the provider once, and each injectMembers call fetches a new value
 * from it.
 */
package com.pelridor.mrt.ui.home;

import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConfigServiceInjector implements MembersInjector<ConfigService> {
  private final Provider<ConfigManager> configManagerProvider;

  public ConfigServiceInjector(Provider<ConfigManager> configManagerProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider is kept and
    // fails later inside injectMembers.
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
  }

  public static MembersInjector<ConfigService> create(Provider<ConfigManager> configManagerProvider) {
      return new ConfigServiceInjector(configManagerProvider);
  }

  @Override
  public void injectMembers(ConfigService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfigManager = configManagerProvider.get();
  }
}
