package com.torlator.ui.brfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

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
    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    /** The layout attribute (app:brFont) that names the font of this package's views. */
    static final String FONT_ATTRIBUTE = "brFont";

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

    /** Gives one of this package's views the font that its layout attribute app:brFont names. */
    static void applyFontAttribute(TextView view, AttributeSet attrs) {
        if (attrs != null && !view.isInEditMode()) {
            setFont(view, attrs.getAttributeValue(RES_AUTO, FONT_ATTRIBUTE));
        }
    }

    /** Gives the view the font asset, in its current style; a name that can't be loaded keeps its typeface. */
    static void setFont(TextView view, String fontName) {
        Typeface typeface = getTypeface(view.getContext(), fontName);
        if (typeface != null) {
            view.setTypeface(typeface, view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle());
        }
    }
}
