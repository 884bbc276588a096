/*
 * Handles window insets the same way as the linear variant on Lollipop and later:
 * fitsSystemWindows is turned on and only the bottom inset reaches the default handling. It also
 * keeps the left, top and right values from each pass in mInsets.
 */
package com.pelridor.mrt.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.pelridor.mrt.core.util.AppUtils;

/**
 * RelativeLayout that sets fitsSystemWindows to true, records the left, top and right system window insets
 * and applies only the bottom one.
 * <p/>
 */
public class MRTRelativeLayout extends RelativeLayout {
    /**
     * Slots 0 to 2 hold the left, top and right insets from the latest pass; they stay 0 before
     * the first pass and on older versions.
     */
    private int[] mInsets = new int[4];

    public MRTRelativeLayout(Context context) {
        super(context);
        initView();
    }

    public MRTRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MRTRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls initView, so fitsSystemWindows is set however the view is inflated
     * or created.
     */
    public MRTRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (AppUtils.isAtLeastLollipop()) {
            setFitsSystemWindows(true);
        }
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (AppUtils.isAtLeastLollipop()) {
            // Captured before replaceSystemWindowInsets zeroes these three values in the copy
            // passed on.
            mInsets[0] = insets.getSystemWindowInsetLeft();
            mInsets[1] = insets.getSystemWindowInsetTop();
            mInsets[2] = insets.getSystemWindowInsetRight();
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }

        return insets;
    }
}
