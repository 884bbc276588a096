/*
 * Dagger MembersInjector that sets LPQMerger's PropertyInfoManager field from a Provider.
 * LPQMerger's constructor triggers it through the application component, so the field is set
 * before any merging.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LPQMerger_MembersInjector implements MembersInjector<LPQMerger> {
  private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;

  public LPQMerger_MembersInjector(Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {  
    // The assert runs only when Java assertions are enabled; otherwise a null provider is stored
    // and fails on first injection.
    assert mPropertyInfoManagerProvider != null;
    this.mPropertyInfoManagerProvider = mPropertyInfoManagerProvider;
  }

  public static MembersInjector<LPQMerger> create(Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {  
    return new LPQMerger_MembersInjector(mPropertyInfoManagerProvider);
  }

  @Override
  public void injectMembers(LPQMerger instance) {  
    // A null instance is rejected here, while the static helper below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }

  public static void injectMPropertyInfoManager(LPQMerger instance, Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }
}
