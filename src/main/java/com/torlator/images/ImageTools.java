package com.torlator.images;

import android.widget.ImageView;

/**
 * The framework's {@link com.torlator.tools.ImageTools}, with the recycled-bitmap check under the
 * name that the image screens use.
 */
public class ImageTools extends com.torlator.tools.ImageTools {

    /**
     * @return true when the view shows a bitmap that has been recycled (and so must not be drawn).
     */
    public static boolean isBitmapRecycled(ImageView image) {
        return isMyBitmapRecycled(image);
    }
}
