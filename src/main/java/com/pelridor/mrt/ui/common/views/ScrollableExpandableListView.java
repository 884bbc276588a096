/*
 * Makes an ExpandableListView report the full height of all its rows while the expanded flag is
 * set. It does this by measuring with a very large AT_MOST height and then copying the measured
 * height into its own layout params. When the flag is cleared, measuring falls back to the normal
 * ExpandableListView behaviour.
 */
package com.pelridor.mrt.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class ScrollableExpandableListView extends ExpandableListView {

    /**
     * Starts true, so the full-height measuring applies from the first layout until
     * setExpanded(false) is called; the change takes effect at the next measure pass.
     */
    boolean expanded = true;

    public ScrollableExpandableListView(Context context) {
        super(context);
    }

    public ScrollableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableExpandableListView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            // With AT_MOST and a limit this large, the list can size itself to the summed height
            // of every row instead of to the parent's height.
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height in the layout params makes later layout passes ask the
            // parent for exactly this full height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
