/*
 * Fills mDeepLinksManager on a BackgroundTaskHandlerActivity from a DeepLinksManager provider: the
 * constructor or the static create stores that provider once, and each injectMembers call reads
 * from it.
 */
package com.pelridor.mrt.ui.home;

import com.pelridor.mrt.core.deeplink.DeepLinksManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DeepLinksManagerInjector implements MembersInjector<BackgroundTaskHandlerActivity> {
  private final Provider<DeepLinksManager> deepLinksManagerProvider;

  public DeepLinksManagerInjector(Provider<DeepLinksManager> deepLinksManagerProvider) {  
    assert deepLinksManagerProvider != null;
    this.deepLinksManagerProvider = deepLinksManagerProvider;
  }

  public static MembersInjector<BackgroundTaskHandlerActivity> create(Provider<DeepLinksManager> deepLinksManagerProvider) {
      return new DeepLinksManagerInjector(deepLinksManagerProvider);
  }

  @Override
  public void injectMembers(BackgroundTaskHandlerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() on every call means the value depends on the provider's scope, so an unscoped
    // provider may give each activity its own DeepLinksManager.
    instance.mDeepLinksManager = deepLinksManagerProvider.get();
  }
}
