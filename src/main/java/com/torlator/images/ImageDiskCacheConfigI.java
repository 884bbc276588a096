package com.torlator.images;

/**
 * Settings of the {@link ImageDiskCache}.
 */
public interface ImageDiskCacheConfigI {

    /** @return the largest size of the cache, in bytes. */
    long getMaxCacheSize();

    /** @return the cache's version; a new version empties it. */
    int getCacheVersion();

    /** @return the number of values per entry (at least 2: the image and its expiry). */
    int getCacheIndexCount();

    /** @return the cache's folder, under the app's cache folder. */
    String getRootDir();

    /** @return true to keep the cache on external storage when it is mounted. */
    boolean useExternalStorage();

    /** @return how long a downloaded image stays fresh when its request does not say. */
    long getDefaultCacheLifetimeMs();
}
