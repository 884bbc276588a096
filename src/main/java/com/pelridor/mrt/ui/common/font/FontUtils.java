/*
 * Applies typefaces loaded from asset paths to TextViews, taking the path either from a font-name
 * attribute in an AttributeSet or from a font attribute in a style resource. Loading goes through
 * TypefaceCache. For FontableTextViews whose font is listed in a string-array resource, the text
 * is also wrapped in hair spaces.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelridor.mrt.StyleableAttrs;
import com.draneria.spg.R;

import java.util.Arrays;
import java.util.List;

public class FontUtils {

    /**
     * Reads the font path from the customFontName attribute. A FontableTextView whose font is in the
     * clipped-italic list is marked clipped and padded with hair spaces.
     */
    public static void applyCustomFont(TextView tv, Context context,
                                        AttributeSet attrs) {
        TypedArray customFontAttrs = context.obtainStyledAttributes(attrs,
                StyleableAttrs.FontStyleables.CustomFont);

        String fontName = customFontAttrs.getString(R.styleable.CustomFont_customFontName);
        applyFont(tv, fontName, context);
        // Only FontableTextViews can be marked clipped; a null or empty name skips the list
        // lookup.
        if (tv instanceof FontableTextView && !TextUtils.isEmpty(fontName)) {
            if (isClippedItalicFont(fontName, context)) {
                FontableTextView fonttv = (FontableTextView) tv;
                fonttv.setClippedFont(true);
                appendHairSpaces(fonttv);
            }
        }
        customFontAttrs.recycle();
    }

    /**
     * Wraps the current text with the hair-space string on each side. Each call adds another pair,
     * and views that are empty or not marked clipped are left as they are.
     */
    private final static void appendHairSpaces(FontableTextView fonttv) {
        if (TextUtils.isEmpty(fonttv.getText()) || !fonttv.isClippedFont()) {
            return;
        }
        Context context = fonttv.getContext();
        String hairSpace = context.getString(R.string.char_hair_space);
        String text = fonttv.getText().toString();
        StringBuilder sb = new StringBuilder(hairSpace);
        sb.append(text);
        sb.append(hairSpace);
        fonttv.setText(sb.toString());
    }

    private static boolean isClippedItalicFont(String fontName, Context context) {
        // Exact, case-sensitive match against the resource array.
        List<String> fontsToMatch = Arrays.asList(context.getResources().getStringArray(R.array.array_fonts_italics_clipped));
        return fontsToMatch.contains(fontName);
    }

    /**
     * A null name, or a font that fails to load, leaves the view's typeface as it is.
     */
    public static void applyFont(TextView txt, String font, Context context) {
        if (font != null) {
            Typeface tf = TypefaceCache.getTypeface(font, context);
            if (tf != null)
                txt.setTypeface(tf);
        }
    }

    public static void applyFontAttribute(Context context, TextView view, int style) {
        // Reads the font attribute from the given style resource; index 0 refers to it because it
        // is the only entry in the array.
        TypedArray a = context.obtainStyledAttributes(style, new int[]{R.attr.font});
        String font = a.getString(0);
        if ((font != null) || (!TextUtils.isEmpty(font))) {
            FontUtils.applyFont(view, font, context);
        }
        a.recycle();
    }
}
