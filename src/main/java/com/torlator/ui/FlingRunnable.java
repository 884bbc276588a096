package com.torlator.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Scroller;

/**
 * Flings a {@link FlingTarget}: from a starting velocity, hands the target each frame's step of a
 * decelerating scroll, for as long as the target wants it. A positive velocity (a finger moving down
 * or right) scrolls towards the start, as a touch drag does.
 */
public class FlingRunnable implements Runnable {

    /** Time between two steps (about one frame). */
    private static final long FRAME_MS = 16;

    /**
     * What a FlingRunnable moves (a view implements getContext and scrollBy already).
     */
    public interface FlingTarget {
        /** @return false to stop the runnable (e.g. when another one has replaced it). */
        boolean shouldFling(FlingRunnable flingRunnable);

        void reportStartingFlingValues(FlingRunnable flingRunnable, int finalXLocation, int finalYLocation, int duration);

        void onFlingEnd(FlingRunnable flingRunnable);

        /** Move by this frame's step. */
        void scrollBy(int x, int y);

        Context getContext();
    }

    private final FlingTarget mTarget;
    private final Scroller mScroller;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLastX;
    private int mLastY;
    private boolean mEnded;

    public FlingRunnable(FlingTarget target) {
        mTarget = target;
        mScroller = new Scroller(target.getContext());
    }

    /**
     * Start the fling with these velocities (pixels per second).
     */
    public void start(int velocityX, int velocityY) {
        mLastX = 0;
        mLastY = 0;
        mEnded = false;
        mScroller.fling(0, 0, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        mTarget.reportStartingFlingValues(this, -mScroller.getFinalX(), -mScroller.getFinalY(), mScroller.getDuration());
        mHandler.removeCallbacks(this);
        mHandler.post(this);
    }

    /**
     * Stop where the fling is now; the target hears onFlingEnd.
     */
    public void endFling() {
        mHandler.removeCallbacks(this);
        mScroller.forceFinished(true);
        if (!mEnded) {
            mEnded = true;
            mTarget.onFlingEnd(this);
        }
    }

    @Override
    public void run() {
        if (mEnded) {
            return;
        }
        if (!mTarget.shouldFling(this)) {
            endFling();
            return;
        }
        boolean more = mScroller.computeScrollOffset();
        int x = mScroller.getCurrX();
        int y = mScroller.getCurrY();
        if (x != mLastX || y != mLastY) {
            mTarget.scrollBy(mLastX - x, mLastY - y);
            mLastX = x;
            mLastY = y;
        }
        if (more && !mScroller.isFinished()) {
            mHandler.postDelayed(this, FRAME_MS);
        } else {
            endFling();
        }
    }
}
