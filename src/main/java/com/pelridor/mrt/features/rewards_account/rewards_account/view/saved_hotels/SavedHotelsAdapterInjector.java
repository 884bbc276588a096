/*
 * Sets SavedHotelsAdapter's mPicasso field from a Picasso provider, acting as a Dagger members
 * injector. injectMembers casts any object to the adapter, and injectFields asks the provider for
 * an instance on each call.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SavedHotelsAdapterInjector implements MembersInjector {
  private final Provider<Picasso> picassoProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((SavedHotelsAdapter) instance);
  }

  public SavedHotelsAdapterInjector(Provider<Picasso> picassoProvider) { 
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<SavedHotelsAdapter> create(Provider<Picasso> picassoProvider) {  
      return new SavedHotelsAdapterInjector(picassoProvider);
  }
  
  public void injectFields(SavedHotelsAdapter instance) {  
    // A null adapter raises NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.mPicasso = picassoProvider.get();
  }

}
