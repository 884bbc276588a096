package com.torlator.ui.brfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A EditText that takes its font from the app's assets: the layout attribute app:brFont (an asset path
 * or a file name under fonts/) or {@link #setFont(String)}.
 */
public class BRFontEditText extends EditText {
    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    static final String FONT_ATTRIBUTE = "brFont";

    public BRFontEditText(Context context) {
        super(context);
    }

    public BRFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(attrs);
    }

    public BRFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontAttribute(attrs);
    }

    private void applyFontAttribute(AttributeSet attrs) {
        if (attrs != null && !isInEditMode()) {
            setFont(attrs.getAttributeValue(RES_AUTO, FONT_ATTRIBUTE));
        }
    }

    /**
     * Use the font asset; a name that can't be loaded keeps the current typeface.
     */
    public void setFont(String fontName) {
        Typeface typeface = TypefaceCache.getTypeface(getContext(), fontName);
        if (typeface != null) {
            setTypeface(typeface, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
        }
    }
}
