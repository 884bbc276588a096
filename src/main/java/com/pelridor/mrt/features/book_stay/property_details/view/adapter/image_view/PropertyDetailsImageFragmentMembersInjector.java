/*
 * Dagger members injector that fills the image fragment's Picasso field. injectMembers asks the
 * provider for a value on every call and throws NullPointerException when given a null fragment.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PropertyDetailsImageFragmentMembersInjector implements MembersInjector<PropertyDetailsImageFragment> {
  private final Provider<Picasso> picassoProvider;

  public PropertyDetailsImageFragmentMembersInjector(Provider<Picasso> picassoProvider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider is accepted
    // here and fails later in injectMembers.
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<PropertyDetailsImageFragment> create(Provider<Picasso> picassoProvider) {
    return new PropertyDetailsImageFragmentMembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(PropertyDetailsImageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
  }

}
