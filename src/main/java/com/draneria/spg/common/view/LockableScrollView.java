/*
 * Scroll view whose scrolling can be switched off while children still get their touches. When
 * scrolling is disabled, it neither intercepts touch events nor accepts the down event that starts
 * a scroll. Focus handling comes from NoFocusAllowedScrollView.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom {@link android.widget.ScrollView} that allows using a flag to lock the scrolling ability
 */
public class LockableScrollView extends NoFocusAllowedScrollView {

    private boolean scrollingEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When scrolling is off this returns false before the superclass runs, so child views keep
        // every touch.
        return scrollingEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollingEnabled) {
                    return super.onTouchEvent(motionEvent);
                }
                break;
            default:
                return super.onTouchEvent(motionEvent);
        }

        return false;
    }

    /**
     * Sets whether scrolling should be enabled or disabled
     *
     * @param enabled true for enabling scrolling
     */
    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
