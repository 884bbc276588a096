package com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view;

import com.c.a.v;

import javax.a.c_2;

import a.a_2;

public final class PropertyDetailsImageFragmentMembersInjector implements a_2<PropertyDetailsImageFragment> {
  private final c_2<v> picassoProvider;

  public PropertyDetailsImageFragmentMembersInjector(c_2<v> picassoProvider) {
    // The assert runs only with Java assertions enabled. Otherwise a null provider fails at
    // injectMembers instead.
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static a_2<PropertyDetailsImageFragment> create(c_2<v> picassoProvider) {
    return new PropertyDetailsImageFragmentMembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(PropertyDetailsImageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection. Whether instances are shared depends on the provider's
    // binding.
    instance.mPicasso = picassoProvider.get();
  }

}
