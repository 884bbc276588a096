package com.torlator.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scrolls a {@link ScrollTarget} by a given distance over a given time: runs on the animation frames
 * of a view and hands the target each frame's step, for as long as the target wants it.
 */
public class ScrollRunnable implements Runnable {

    /**
     * What a ScrollRunnable moves.
     */
    public interface ScrollTarget {
        /** @return false to stop the runnable (e.g. when another one has replaced it). */
        boolean shouldScroll(ScrollRunnable scrollRunnable);

        /** Move by this frame's step. */
        void scrollBy(int x, int y);

        void reportInitialScrollValues(ScrollRunnable scrollRunnable, int finalX, int finalY, int duration);

        void onScrollEnd(ScrollRunnable scrollRunnable);
    }

    private final ScrollTarget mTarget;
    private final View mView;
    private final Scroller mScroller;
    private int mLastX;
    private int mLastY;
    private boolean mEnded;

    /**
     * @param target what is moved.
     * @param view   the view whose animation frames drive the scroll.
     */
    public ScrollRunnable(ScrollTarget target, View view) {
        mTarget = target;
        mView = view;
        mScroller = new Scroller(view.getContext(), new DecelerateInterpolator());
    }

    /**
     * Start moving the target by (dx, dy) over duration milliseconds.
     */
    public void startScrollBy(int dx, int dy, int duration) {
        mLastX = 0;
        mLastY = 0;
        mEnded = false;
        mScroller.startScroll(0, 0, dx, dy, duration);
        mTarget.reportInitialScrollValues(this, dx, dy, duration);
        mView.removeCallbacks(this);
        mView.postOnAnimation(this);
    }

    /**
     * Stop where the scroll is now; the target hears onScrollEnd.
     */
    public void endScroll() {
        mView.removeCallbacks(this);
        mScroller.forceFinished(true);
        if (!mEnded) {
            mEnded = true;
            mTarget.onScrollEnd(this);
        }
    }

    @Override
    public void run() {
        if (mEnded) {
            return;
        }
        if (!mTarget.shouldScroll(this)) {
            endScroll();
            return;
        }
        boolean more = mScroller.computeScrollOffset();
        int x = mScroller.getCurrX();
        int y = mScroller.getCurrY();
        if (x != mLastX || y != mLastY) {
            mTarget.scrollBy(x - mLastX, y - mLastY);
            mLastX = x;
            mLastY = y;
        }
        if (more && !mScroller.isFinished()) {
            mView.postOnAnimation(this);
        } else {
            endScroll();
        }
    }
}
