/*
 * Sets the Picasso instance on an UpcomingReservationsAdapter from a provider kept since
 * construction and asked again on every injectMembers call; a null adapter throws before the
 * provider is used.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class UpcomingReservationsAdapterMembersInjector implements MembersInjector<UpcomingReservationsAdapter>
{
  private final Provider<Picasso> picassoProvider;

  public UpcomingReservationsAdapterMembersInjector(Provider<Picasso> picassoProvider) {  
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<UpcomingReservationsAdapter> create(Provider<Picasso> picassoProvider) {  
    return new UpcomingReservationsAdapterMembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(UpcomingReservationsAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
  }

  public void injectUpcomingReservationsAdapter(UpcomingReservationsAdapter instance) {  
    injectMembers(instance);
  }
}
