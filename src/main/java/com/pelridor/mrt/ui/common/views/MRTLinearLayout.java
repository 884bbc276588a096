/*
 * On Lollipop and later, turns on fitsSystemWindows and zeroes the left, top and right system
 * window insets before the default handling runs, so only the bottom inset is applied. On older
 * versions both steps are skipped and the insets come back untouched.
 */
package com.pelridor.mrt.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.pelridor.mrt.core.util.AppUtils;

/**
 * LinearLayout that sets fitsSystemWindows to true and applies only the bottom system window inset,
 * dropping the left, top and right ones.
 * <p/>
 */
public class MRTLinearLayout extends LinearLayout {

    public MRTLinearLayout(Context context) {
        super(context);
        initView();
    }

    public MRTLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MRTLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (AppUtils.isAtLeastLollipop()) {
            setFitsSystemWindows(true);
        }
    }

    /**
     * Final, so subclasses cannot undo the bottom-only handling.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (AppUtils.isAtLeastLollipop()) {
            // The default View handling receives a copy that holds only the bottom inset; with
            // fitsSystemWindows set, that inset becomes padding, and the result is returned to the
            // caller.
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }

        return insets;
    }
}
