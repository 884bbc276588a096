// Stand-in for the android-floatlabel library's FloatLabelEditText (not served by a registry here):
// a plain EditText whose hint plays the floating label; it holds only what the app's forms call
// (text, filters, input type and compound drawables come from EditText).
package com.micromobs.android.floatlabel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FloatLabelEditText extends EditText {

    public FloatLabelEditText(Context context) {
        super(context);
    }

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLabelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
