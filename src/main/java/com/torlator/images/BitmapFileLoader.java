package com.torlator.images;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads a bitmap that the app saved to a file (e.g. in its cache folder).
 */
public class BitmapFileLoader {

    private BitmapFileLoader() {
    }

    /**
     * @return the bitmap, sized for the screen, or null when there is no such image file.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapDecode.decodeBitmap(context, path);
    }
}
