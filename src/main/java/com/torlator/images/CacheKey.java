package com.torlator.images;

import java.io.Serializable;
import java.util.Locale;

/**
 * Key of one image in the caches (memory and disk).
 */
public final class CacheKey implements Serializable {
    private static final long serialVersionUID = 1L;
    /** DiskLruCache keys are at most this long. */
    private static final int MAX_LRU_KEY_LENGTH = 64;

    private final String mKey;

    public CacheKey(String key) {
        mKey = key;
    }

    /**
     * @return the key in the form DiskLruCache accepts ([a-z0-9_-], at most 64 characters).
     */
    public String asLruKey() {
        String lru = mKey.toLowerCase(Locale.US).replaceAll("[^a-z0-9_-]", "_");
        return lru.length() > MAX_LRU_KEY_LENGTH ? lru.substring(lru.length() - MAX_LRU_KEY_LENGTH) : lru;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && mKey.equals(((CacheKey) o).mKey);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }

    @Override
    public String toString() {
        return mKey;
    }
}
