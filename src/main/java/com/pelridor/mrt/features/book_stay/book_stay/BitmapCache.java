/*
 * Process-wide map from a Uri's string form to a Bitmap, with every method synchronized on the
 * class so threads can share it. Null bitmaps or Uris are never stored, and lookups with a null
 * Uri return null or false.
 */
package com.pelridor.mrt.features.book_stay.book_stay;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

public class BitmapCache {

    /**
     * 6 is only the initial capacity; nothing here removes entries, so the map can grow without
     * limit.
     */
    private static HashMap<String, Bitmap> bitmaps = new HashMap<>(6);

    public static synchronized void putBitmap(Bitmap bitmap, Uri uri) {
        if (bitmap != null && uri != null) {
            bitmaps.put(uri.toString(), Bitmap.createBitmap(bitmap));
        }
    }

    public static synchronized Bitmap getBitmap(Uri uri) {
        return uri != null ? bitmaps.get(uri.toString()) : null;
    }

    public static synchronized boolean containsBitmap(Uri uri) {
        return uri != null && bitmaps.containsKey(uri.toString());
    }
}
