/*
 * Fills the mOkHttpClient field of a GimbalEventCallBackService from the held provider.
 * injectMembers and injectService do the same work, and a null instance throws
 * NullPointerException before the provider is touched.
 */
package com.pelridor.mrt.core.gimbal;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class GimbalServiceMembersInjector implements MembersInjector<GimbalEventCallBackService> {
  private final Provider<OkHttpClient> mOkHttpClientProvider;

  public GimbalServiceMembersInjector(Provider<OkHttpClient> mOkHttpClientProvider) {
    assert mOkHttpClientProvider != null;
    this.mOkHttpClientProvider = mOkHttpClientProvider;
  }

  @Override
  public void injectMembers(GimbalEventCallBackService instance) {
    injectService(instance);
  }

  public static MembersInjector<GimbalEventCallBackService> create(Provider<OkHttpClient> mOkHttpClientProvider) {
    return new GimbalServiceMembersInjector(mOkHttpClientProvider);
  }

  public void injectService(GimbalEventCallBackService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection, so whether services share one client depends on
    // the provider's scope.
    instance.mOkHttpClient = mOkHttpClientProvider.get();
  }
}
