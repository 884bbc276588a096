/*
 * Sets the adapter's mPicasso field from a Picasso provider as a Dagger MembersInjector;
 * injectMembers just delegates to injectAdapter.
 */
package com.pelridor.mrt.features.in_stay.reservation.view;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InStayReservationAdapterMembersInjector implements MembersInjector<InStayReservationAdapter> {
  private final Provider<Picasso> picassoProvider;

  public InStayReservationAdapterMembersInjector(Provider<Picasso> picassoProvider) {  
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<InStayReservationAdapter> create(Provider<Picasso> picassoProvider) {    return new InStayReservationAdapterMembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(InStayReservationAdapter instance) {  
    injectAdapter(instance);
  }

/**
 * Rejects a null adapter with NullPointerException. It calls the provider on every injection, so
 * whether adapters share one Picasso depends on the provider's scope.
 */
public void injectAdapter(InStayReservationAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.mPicasso = picassoProvider.get();
  }


}
