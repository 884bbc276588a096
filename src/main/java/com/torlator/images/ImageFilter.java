package com.torlator.images;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Turns a downloaded image into the one that is cached and shown (e.g. rounds its corners). A filter
 * is made from its class with the no-argument constructor, then given the request's arguments.
 */
public abstract class ImageFilter {
    private Bundle mArgs;

    public void setArgs(Bundle args) {
        mArgs = args;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    /**
     * @return the filtered image (may be the same bitmap).
     */
    public abstract Bitmap filter(Bitmap source);
}
