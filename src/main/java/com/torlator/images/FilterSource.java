package com.torlator.images;

import android.os.Bundle;

/**
 * Says which filter (if any) an image request uses, and with which arguments.
 */
public interface FilterSource {

    /**
     * @return the filter's class, or null for the image as downloaded.
     */
    Class<? extends ImageFilter> getFilterClass();

    /**
     * @return the filter's arguments (also read for "ARG_CACHE_KEY", a cache key prefix), or null.
     */
    Bundle getFilterArgs();
}
