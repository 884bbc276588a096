package com.torlator.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Decodes image files no larger than the screen needs.
 */
public class BitmapDecode {

    private BitmapDecode() {
    }

    /**
     * @return the bitmap of the file, down-sampled (by powers of two) to about the screen's size, or
     * null when the file is missing or not an image.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(Math.max(bounds.outWidth, bounds.outHeight), maxSide);
        return BitmapFactory.decodeFile(path, options);
    }

    static int sampleSize(int imageSide, int wantedSide) {
        int sampleSize = 1;
        while (wantedSide > 0 && imageSide / (sampleSize * 2) >= wantedSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
