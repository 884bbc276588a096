package com.pelridor.mrt.ui.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Used whenever no positive extra space has been given.
     */
    private final static int DEFAULT_EXTRA_LAYOUT_SPACE = 600;  // pixels
    private final static float MILLISECONDS_PER_INCH = 50f;  // milliseconds.  Use smaller value for faster scrolling

    /**
     * -1 means "not set". Any value of zero or less falls back to the default in
     * getExtraLayoutSpace().
     */
    private int extraLayoutSpace = -1;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Set the amount of extra space you want to be pre-fetched by the RecyclerView.
     * This is useful to eliminate lag for scrolling by pre-fetching more view holders
     * than would normally be loaded by default.
     * <p>
     * Default space is {@link #DEFAULT_EXTRA_LAYOUT_SPACE}
     * </p>
     *
     * @param space extra layout space in pixels
     */
    public void setExtraLayoutSpace(int space) {
        extraLayoutSpace = space;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }

        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel. At 160 dpi that is 50/160 ≈ 0.31 ms, so scrolling
                // takes about 50 ms per inch on any density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
