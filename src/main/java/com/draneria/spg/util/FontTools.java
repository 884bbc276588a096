/*
 * Loads three typefaces from the app's font assets on first request and caches each in a static
 * field, so later calls return the same Typeface whatever context is passed.
 */
package com.draneria.spg.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontTools {

    private static Typeface sStagSansLight;

    private static Typeface sStagSansBook;

    private static Typeface sStagSansLightItalic;

    private FontTools() {
        /* Class not instantiable. */
    }

    public static Typeface getStagSansLight(Context context) {
        if (null == sStagSansLight) {
            // Assets are read through the application context; the passed context serves only this
            // first load and is not stored.
            sStagSansLight = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/StagSans-Light.otf");
        }
        return sStagSansLight;
    }

    public static Typeface getStagSansBook(Context context) {
        if (null == sStagSansBook) {
            sStagSansBook = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/StagSans-Book.otf");
        }
        return sStagSansBook;
    }

    public static Typeface getStagSansLightItalic(Context context) {
        if (null == sStagSansLightItalic) {
            sStagSansLightItalic = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/StagSans-Light_Italic.otf");
        }
        return sStagSansLightItalic;
    }
}
