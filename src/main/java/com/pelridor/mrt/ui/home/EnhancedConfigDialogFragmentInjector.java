/*
 * Dagger members injector for EnhancedConfigDialogFragment: the Picasso provider is stored at
 * construction and queried again on every injectMembers call, so one injector serves any number of
 * fragments.
 */
package com.pelridor.mrt.ui.home;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * This sets only mPicasso on an EnhancedConfigDialogFragment, from a Provider of Picasso.
 */
public final class EnhancedConfigDialogFragmentInjector implements MembersInjector<EnhancedConfigDialogFragment> {
  private final Provider<Picasso> picassoProvider;

  public EnhancedConfigDialogFragmentInjector(Provider<Picasso> picassoProvider) {  
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<EnhancedConfigDialogFragment> create(Provider<Picasso> picassoProvider) {
      return new EnhancedConfigDialogFragmentInjector(picassoProvider);
  }

  @Override
  public void injectMembers(EnhancedConfigDialogFragment instance) {
    // A null fragment is rejected before the provider is touched, so no Picasso value is requested
    // for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
  }
}
