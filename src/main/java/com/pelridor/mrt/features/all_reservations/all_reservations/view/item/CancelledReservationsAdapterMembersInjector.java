/*
 * Sets the Picasso image loader on a CancelledReservationsAdapter, using a provider kept since
 * construction and asked again on every injectMembers call.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CancelledReservationsAdapterMembersInjector implements MembersInjector<CancelledReservationsAdapter>
{
  private final Provider<Picasso> picassoProvider;

  public CancelledReservationsAdapterMembersInjector(Provider<Picasso> picassoProvider) {  
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<CancelledReservationsAdapter> create(Provider<Picasso> picassoProvider) {  
    return new CancelledReservationsAdapterMembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(CancelledReservationsAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
  }

  public void injectCancelledReservationsAdapter(CancelledReservationsAdapter instance) {  
    injectMembers(instance);
  }
}
