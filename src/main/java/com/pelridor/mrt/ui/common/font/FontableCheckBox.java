/*
 * Extends the AppCompat check box: the constructors that receive an AttributeSet pass it to
 * FontUtils.applyCustomFont after the superclass is built, and the context-only constructor skips
 * that step.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class FontableCheckBox extends AppCompatCheckBox {

    public FontableCheckBox(Context context) {
        super(context);
    }

    public FontableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.applyCustomFont(this, context, attrs);
    }

    public FontableCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtils.applyCustomFont(this, context, attrs);
    }
}
