/*
 * Dagger members injector that sets OtpVerifyFragment.mAuthManager from the given provider. create
 * wraps the constructor, and injectMembers rejects a null fragment with a NullPointerException.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view;

import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtpVerifyFragmentMembersInjector implements MembersInjector<OtpVerifyFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;

  public OtpVerifyFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider) {
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public void injectMembers(OtpVerifyFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection; whether the same store is returned each time depends on how
    // the provider is bound.
    instance.mAuthManager = authManagerProvider.get();
  }

  public static MembersInjector<OtpVerifyFragment> create(
      Provider<AuthTokenStore> authManagerProvider) {
      return new OtpVerifyFragmentMembersInjector(authManagerProvider);
  }
}
