package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * The container that the date picker puts its day picker in (R.id.animator of its layout).
 */
public class AccessibleDateAnimator extends ViewAnimator {

    public AccessibleDateAnimator(Context context) {
        super(context);
    }

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
