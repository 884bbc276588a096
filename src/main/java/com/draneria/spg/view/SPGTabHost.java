/*
 * TabHost subclass whose onTouchModeChanged override does nothing, so the base class's handling of
 * entering or leaving touch mode never runs.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class SPGTabHost extends TabHost {
    public SPGTabHost(Context context) {
        super(context);
    }

    public SPGTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // touch mode changes are ignored
    }
}
