/*
 * Injects a GsonConverterFactory into AdobeTargetRequest.mGsonConverterFactory by pulling a value
 * from a provider each time injectMembers or the static helper runs.
 */
package com.pelridor.mrt.core.network.services.adobe_target.request;

import dagger.MembersInjector;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class AdobeTargetRequest_MembersInjector implements MembersInjector<AdobeTargetRequest> {
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  public AdobeTargetRequest_MembersInjector(Provider<GsonConverterFactory> mGsonConverterFactoryProvider) {
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
  }

  public static MembersInjector<AdobeTargetRequest> create(Provider<GsonConverterFactory> mGsonConverterFactoryProvider) {
    return new AdobeTargetRequest_MembersInjector(mGsonConverterFactoryProvider);
  }

  @Override
  public void injectMembers(AdobeTargetRequest instance) {
    if (instance == null) {
      // A null instance fails fast here rather than in the field assignment below.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
  }

  /**
   * Unlike injectMembers, this static form does no null check on instance, so a null instance
   * throws NullPointerException at the assignment.
   */
  public static void injectMGsonConverterFactory(AdobeTargetRequest instance, Provider<GsonConverterFactory> mGsonConverterFactoryProvider) {
    instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
  }
}
