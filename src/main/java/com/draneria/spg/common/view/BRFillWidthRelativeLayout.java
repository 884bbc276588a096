package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A layout that fills the available width and keeps the aspect ratio of
 * the width and height it was originally given.
 */
public class BRFillWidthRelativeLayout extends RelativeLayout {
    float originalWidth = -1;
    float originalHeight = -1;

    /**
     * Stores the requested width and height as the ratio source, unless they already are the
     * fill-width and wrap-height pair set here, then makes the params fill the width and wrap the
     * height. This edits the params object the caller passed.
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

    public BRFillWidthRelativeLayout(Context context) {
        super(context);
    }

    public BRFillWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BRFillWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Not recorded again here, so the first ratio is kept across configuration changes.
        getLayoutParams().width =  ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        width = getMeasuredWidth();
        // Example: params of 400x300 and a measured width of 720 give 720 * 0.75 = 540.
        height = (int)((originalHeight/originalWidth) * width);

        setMeasuredDimension(width, height);

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Second pass with exact specs so children are measured against the final size.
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
