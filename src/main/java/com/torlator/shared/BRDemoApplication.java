package com.torlator.shared;

import android.app.Application;

import com.torlator.images.ImageCache;

/**
 * Demo application. The current goal of the application class is to
 * manage the ImageCache.
 *
 */
public class BRDemoApplication extends Application {
  private ImageCache imageCache = null;

  /**
   * Getter for the global ImageCache, created on first use.
   *
   * @return the shared ImageCache
   */
  public ImageCache getImageCache() {
    // The field is read once into a local, so the null check and the returned value use the same
    // reference.
    ImageCache localImageCache = imageCache;
    if (localImageCache == null) {
      localImageCache = imageCache = ImageCache.getInstance();
    }
    return localImageCache;
  }
}
