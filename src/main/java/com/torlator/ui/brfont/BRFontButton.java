package com.torlator.ui.brfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that takes its font from the app's assets: the layout attribute app:brFont (an asset path
 * or a file name under fonts/) or {@link #setFont(String)}.
 */
public class BRFontButton extends Button {

    public BRFontButton(Context context) {
        super(context);
    }

    public BRFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceCache.applyFontAttribute(this, attrs);
    }

    public BRFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceCache.applyFontAttribute(this, attrs);
    }

    /**
     * Use the font asset; a name that can't be loaded keeps the current typeface.
     */
    public void setFont(String fontName) {
        TypefaceCache.setFont(this, fontName);
    }
}
