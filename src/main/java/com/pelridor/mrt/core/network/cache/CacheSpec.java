/*
 * Holds a name and two sizes, fixed at construction and returned unchanged by the getters.
 */
package com.pelridor.mrt.core.network.cache;

/**
 * Name and size bounds, in bytes, of a disk cache.
 */
public class CacheSpec {

    private final String name;
    /**
     * These bounds match the minSize and maxSize arguments of
     * DiskCacheSettings.calculateDiskCacheSize.
     */
    private final long minSize;
    private final long maxSize;

    public CacheSpec(String name, long minSize, long maxSize) {
        this.name = name;
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    public String getName() {
        return name;
    }

    public long getMinSize() {
        return minSize;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
