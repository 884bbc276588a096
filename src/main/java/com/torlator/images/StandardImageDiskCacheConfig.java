package com.torlator.images;

/**
 * The default disk cache settings: 20 MB in the internal cache folder "images", images fresh for a day.
 */
public class StandardImageDiskCacheConfig implements ImageDiskCacheConfigI {

    @Override
    public long getMaxCacheSize() {
        return 20L * 1024 * 1024;
    }

    @Override
    public int getCacheVersion() {
        return 1;
    }

    @Override
    public int getCacheIndexCount() {
        return 2;
    }

    @Override
    public String getRootDir() {
        return "images";
    }

    @Override
    public boolean useExternalStorage() {
        return false;
    }

    @Override
    public long getDefaultCacheLifetimeMs() {
        return 24L * 60 * 60 * 1000;
    }
}
