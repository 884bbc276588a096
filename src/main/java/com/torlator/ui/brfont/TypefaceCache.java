package com.torlator.ui.brfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once and keeps them: creating a Typeface from an asset is
 * slow and leaks on older platforms.
 */
public class TypefaceCache {
    private static final String TAG = TypefaceCache.class.getSimpleName();
    /** Folder of the assets that a bare font name is looked up in. */
    public static final String FONT_ASSET_FOLDER = "fonts/";

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private TypefaceCache() {
    }

    /**
     * @param fontName an asset path ("fonts/x.ttf") or a file name under {@link #FONT_ASSET_FOLDER}.
     * @return the typeface, or null when the asset can't be loaded.
     */
    public static synchronized Typeface getTypeface(Context context, String fontName) {
        if (fontName == null) {
            return null;
        }
        Typeface typeface = sTypefaces.get(fontName);
        if (typeface == null) {
            String path = fontName.contains("/") ? fontName : FONT_ASSET_FOLDER + fontName;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not load font " + path + ": " + e);
                return null;
            }
            sTypefaces.put(fontName, typeface);
        }
        return typeface;
    }
}
