/*
 * Fills the Picasso field of a SavedHotelsAdapter from a Dagger provider. create wraps the
 * provider in an injector, and injectMembers asks that provider for a value on every call.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavedHotelsAdapterMembersInjector implements MembersInjector<SavedHotelsAdapter> {
  private final Provider<Picasso> picassoProvider;

  public SavedHotelsAdapterMembersInjector(Provider<Picasso> picassoProvider) {
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<SavedHotelsAdapter> create(Provider<Picasso> picassoProvider) {
    return new SavedHotelsAdapterMembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(SavedHotelsAdapter instance) {
    // A null target is rejected at once with a NullPointerException, so no field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
  }
}
