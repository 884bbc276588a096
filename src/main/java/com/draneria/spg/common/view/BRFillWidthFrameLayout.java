package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that fills the available width and keeps the aspect ratio of
 * the width and height it was originally given.
 */
public class BRFillWidthFrameLayout extends FrameLayout {
    float originalWidth = -1;
    float originalHeight = -1;

    /**
     * Records the size the params asked for as the source of the aspect ratio, unless they already
     * are the fill-width and wrap-height pair set here, then makes the params fill the width and
     * wrap the height. This changes the caller's params object in place.
     */
    private void saveLayoutSize() {
        if (getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT
                || getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            originalWidth = getLayoutParams().width;
            originalHeight = getLayoutParams().height;
        }
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BRFillWidthFrameLayout(Context context) {
        super(context);
    }

    public BRFillWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BRFillWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies fill width and wrap height without recording again, so the ratio from the
        // first params survives a configuration change.
        getLayoutParams().width =  ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        width = getMeasuredWidth();
        // Height follows the saved ratio. Params of 320x180 and a measured width of 1080 give 1080
        // * 0.5625 = 607 after truncation.
        height = (int)((originalHeight/originalWidth) * width);

        setMeasuredDimension(width, height);

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Measures again with exact specs so children get the derived size less their margins, not
        // the size from the first pass.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                measureChildWithMargins(getChildAt(i), childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        saveLayoutSize();
    }
}
