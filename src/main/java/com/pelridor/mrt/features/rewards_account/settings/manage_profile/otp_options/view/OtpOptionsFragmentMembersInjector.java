/*
 * Dagger members injector that sets OtpOptionsFragment's mAuthManager from its provider. It has to
 * run before the fragment builds its presenter, since the presenter takes that token store.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view;

import dagger.MembersInjector;

import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

public final class OtpOptionsFragmentMembersInjector implements MembersInjector<OtpOptionsFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;

  public OtpOptionsFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider) {  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<OtpOptionsFragment> create(Provider<AuthTokenStore> authManagerProvider) {  
      return new OtpOptionsFragmentMembersInjector(authManagerProvider);
  }

  @Override
  public void injectMembers(OtpOptionsFragment instance) {  
    // A null fragment throws NullPointerException, while the constructor's assert on the provider
    // only runs when assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
  }
}
