package com.pelridor.mrt.ui.common.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reports a long press made with a given number of fingers at once. Feed it every touch event of
 * the view; onLongPress runs once the fingers have stayed down for the long-press timeout.
 */
public abstract class MultiTouchLongPressListener {

    private final int mPointerCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };

    public MultiTouchLongPressListener(int pointerCount) {
        mPointerCount = pointerCount;
    }

    public abstract void onLongPress();

    /**
     * @return true while a press with the wanted number of fingers is being followed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mHandler.removeCallbacks(mLongPressRunnable);
                if (event.getPointerCount() == mPointerCount) {
                    mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return event.getPointerCount() == mPointerCount;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finger lifted before the timeout: no long press.
                mHandler.removeCallbacks(mLongPressRunnable);
                break;
            default:
                break;
        }
        return false;
    }
}
