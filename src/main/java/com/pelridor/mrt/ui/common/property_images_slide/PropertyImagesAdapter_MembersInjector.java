package com.pelridor.mrt.ui.common.property_images_slide;

import com.c.a.v;

import javax.a.c_2;

import a.a_2;

/**
 * Sets mPicasso on the adapter, asking the provider for a value on each injectMembers call.
 */
public final class PropertyImagesAdapter_MembersInjector implements a_2<PropertyImagesAdapter> {
  private final c_2<v> pProvider;

  public PropertyImagesAdapter_MembersInjector(c_2<v> pProvider) {  
    assert pProvider != null;
    this.pProvider = pProvider;
  }

  public static a_2<PropertyImagesAdapter> create(c_2<v> pProvider) {  
    return new PropertyImagesAdapter_MembersInjector(pProvider);
  }

  @Override
  public void injectMembers(PropertyImagesAdapter instance) {  
    // A null instance fails fast with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = pProvider.get();
  }
}
