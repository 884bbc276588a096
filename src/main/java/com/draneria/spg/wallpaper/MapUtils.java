package com.draneria.spg.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Geometry helpers of the live wallpaper: scaling and placing the property image on the screen and
 * projecting a location onto the world map.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that it covers destWidth x destHeight.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int destHeight, int destWidth) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        float scale = Math.max(destWidth / (float) bitmap.getWidth(), destHeight / (float) bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Places the bitmap at the screen's full height, its width scaled alike, shifted left by the
     * scroll offset (in pixels).
     */
    public static void computeImageRect(Rect rect, Bitmap bitmap, int screenHeight, int screenWidth, float scrollOffset) {
        int width = bitmap.getHeight() == 0 ? screenWidth
                : Math.round(bitmap.getWidth() * (screenHeight / (float) bitmap.getHeight()));
        int left = Math.round(-scrollOffset);
        rect.set(left, 0, left + width, screenHeight);
    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    /**
     * Horizontal coordinate of a location (both in radians) in the map's sinusoidal projection.
     */
    public static double projectX(double latitude, double longitude) {
        return longitude * Math.cos(latitude);
    }

    public static void setRect(Rect rect, int top, int bottom, int left, int right) {
        rect.set(left, top, right, bottom);
    }
}
