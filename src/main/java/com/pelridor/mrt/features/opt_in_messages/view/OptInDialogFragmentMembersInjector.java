/*
 * Fills the two @Inject fields of OptInDialogFragment from Dagger providers kept at construction.
 * On each injection it calls get() once per provider and assigns the result, and it throws a
 * NullPointerException for a null fragment.
 */
package com.pelridor.mrt.features.opt_in_messages.view;

import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptInDialogFragmentMembersInjector implements MembersInjector<OptInDialogFragment> {
  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;

  private final Provider<com.pelridor.mrt.core.util.AuthTokenStore> authManagerProvider;

  public OptInDialogFragmentMembersInjector(
      Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<com.pelridor.mrt.core.util.AuthTokenStore> authManagerProvider) {  
    // The asserts only take effect with JVM assertions enabled; otherwise a null provider is
    // caught only when injectFragment calls get().
    assert pushNotificationManagerProvider != null;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;  
  }

  public static MembersInjector<OptInDialogFragment> create(
      Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<com.pelridor.mrt.core.util.AuthTokenStore> authManagerProvider) {  
      return new OptInDialogFragmentMembersInjector(pushNotificationManagerProvider, authManagerProvider);
  }

  @Override
  public void injectMembers(OptInDialogFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(OptInDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment's negative button uses this field, so injection must run before any click.
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
  }
}
