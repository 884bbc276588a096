package com.torlator.images.loader;

import android.graphics.Bitmap;

/**
 * Outcome of loading one image: its URL and, when it loaded, the bitmap.
 */
public class ImageLoadResult {
    private final String mUrl;
    private final Bitmap mBitmap;

    public ImageLoadResult(String url, Bitmap bitmap) {
        mUrl = url;
        mBitmap = bitmap;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isSuccessful() {
        return mBitmap != null;
    }
}
