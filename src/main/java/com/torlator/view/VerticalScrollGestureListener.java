package com.torlator.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Accepts a scroll gesture only when it moves more vertically than horizontally, so that a vertical
 * scroller leaves horizontal swipes to its children.
 */
public class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View mView;

    public VerticalScrollGestureListener(View view) {
        mView = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mView.isEnabled() && Math.abs(distanceY) > Math.abs(distanceX);
    }
}
