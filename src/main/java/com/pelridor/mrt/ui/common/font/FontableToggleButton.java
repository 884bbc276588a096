/*
 * Extends SwitchCompat: the constructors that receive an AttributeSet hand it to
 * FontUtils.applyCustomFont once the superclass has read it, and the context-only constructor does
 * not.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class FontableToggleButton extends SwitchCompat {

    public FontableToggleButton(Context context) {
        super(context);
    }

    public FontableToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.applyCustomFont(this, context, attrs);
    }

    public FontableToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtils.applyCustomFont(this, context, attrs);
    }

}
