package com.draneria.spg.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import com.draneria.spg.R;

/**
 * The app's typefaces: the regular and the bold weight of its brand font, or the system font
 * when the font can not be loaded.
 */
public final class FontUtils {

    private FontUtils() {
    }

    private static Typeface load(Context context, int fontId, int fallbackStyle) {
        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(context, fontId);
        } catch (RuntimeException e) {
            // falls back to the system font below
        }
        return typeface != null ? typeface : Typeface.defaultFromStyle(fallbackStyle);
    }

    /** The regular typeface. */
    public static Typeface getTypeface(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getRegularTypeface(Context context) {
        return load(context, R.font.stag_sans_book, Typeface.NORMAL);
    }

    public static Typeface getBoldTypeface(Context context) {
        return load(context, R.font.stag_sans_medium, Typeface.BOLD);
    }
}
