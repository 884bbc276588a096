package com.draneria.spg.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of a {@link SlidingTabLayout}. It draws the indicator under the selected tab and
 * moves it with the pager: while the pager scrolls from one page to the next, the indicator slides
 * between the two tabs and its colour blends from one to the other.
 */
class SlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_THICKNESS_DP = 3;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final int indicatorThickness;
    private final Paint indicatorPaint = new Paint();

    private int selectedPosition;
    private float selectionOffset;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};

    SlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        indicatorThickness = (int) (INDICATOR_THICKNESS_DP * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors == null || colors.length == 0 ? new int[] {DEFAULT_INDICATOR_COLOR} : colors;
        invalidate();
    }

    /** The pager is at position, scrolled offset (0 to 1) of the way to the next page. */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int indicatorColor(int position) {
        if (customTabColorizer != null) {
            return customTabColorizer.getIndicatorColor(position);
        }
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (childCount == 0 || selectedPosition < 0 || selectedPosition >= childCount) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        int color = indicatorColor(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            int nextColor = indicatorColor(selectedPosition + 1);
            if (color != nextColor) {
                color = blend(nextColor, color, selectionOffset);
            }
            View next = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        indicatorPaint.setColor(color);
        int height = getHeight();
        canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
    }

    /** Mixes ratio of color1 with (1 - ratio) of color2. */
    private static int blend(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        int r = (int) (Color.red(color1) * ratio + Color.red(color2) * inverse);
        int g = (int) (Color.green(color1) * ratio + Color.green(color2) * inverse);
        int b = (int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse);
        return Color.rgb(r, g, b);
    }
}
