/*
 * Memoizes typefaces loaded from app assets, keyed by path, in one static map shared across the
 * process.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(String font, Context context) {
        Typeface typeface = cache.get(font);

        if (typeface == null) {
            try {
                // A failed load returns null without caching, so later calls try the load again.
                typeface = Typeface.createFromAsset(context.getAssets(), font);
            } catch (Exception ex) {
                return null;
            }
            cache.put(font, typeface);
        }

        return typeface;
    }
}
