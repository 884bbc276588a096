/*
 * Dagger members injector that sets PropertyImagesAdapter.mPicasso from a Picasso provider each
 * time injectMembers runs. It writes the field directly, so mPicasso must stay non-private and in
 * this package.
 */
package com.pelridor.mrt.ui.common.property_images_slide;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PropertyImagesAdapter_MembersInjector implements MembersInjector<PropertyImagesAdapter> {
  private final Provider<Picasso> pProvider;

  public PropertyImagesAdapter_MembersInjector(Provider<Picasso> pProvider) {  
    assert pProvider != null;
    this.pProvider = pProvider;
  }

  public static MembersInjector<PropertyImagesAdapter> create(Provider<Picasso> pProvider) {  
    return new PropertyImagesAdapter_MembersInjector(pProvider);
  }

  @Override
  public void injectMembers(PropertyImagesAdapter instance) {  
    // A null instance throws NullPointerException. The constructor's assert checks the provider
    // only when assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = pProvider.get();
  }
}
