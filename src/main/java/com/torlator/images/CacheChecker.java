package com.torlator.images;

/**
 * Whether a request's image is on disk and still fresh.
 */
final class CacheChecker {

    private CacheChecker() {
    }

    static boolean isCached(ImageDownloadRequest request) {
        return ImageDiskCache.isCacheOk(request);
    }
}
