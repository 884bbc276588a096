package com.torlator.ui;

/**
 * What a {@link GifDecodeTask} decodes: a raw resource holding a GIF.
 */
public class GifDecodeRequest {
    private final int mResourceId;

    public GifDecodeRequest(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
