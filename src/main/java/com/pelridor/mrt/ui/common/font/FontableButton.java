/*
 * Extends the AppCompat button so that its XML attributes and any text appearance style are also
 * passed to FontUtils after the superclass has applied them. Constructors with an AttributeSet
 * call FontUtils.applyCustomFont, and both setTextAppearance overrides call
 * FontUtils.applyFontAttribute with the same style id.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class FontableButton extends AppCompatButton {

    /**
     * There is no AttributeSet here, so FontUtils is not called.
     */
    public FontableButton(Context context) {
        super(context);
    }

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.applyCustomFont(this, context, attrs);
    }

    public FontableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtils.applyCustomFont(this, context, attrs);
    }

    @Override
    public void setTextAppearance(int resid) {
        super.setTextAppearance(resid);
        FontUtils.applyFontAttribute(getContext(), this, resid);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        FontUtils.applyFontAttribute(context, this, resid);
    }
}
