/*
 * Lets a flag switch off the pager's own touch handling, while programmatic page changes keep
 * working.
 */
package com.torlator.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (pages then change only through setCurrentItem).
 */
public class PagingDisablableViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public PagingDisablableViewPager(Context context) {
        super(context);
    }

    public PagingDisablableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, both methods return false: the pager neither steals touches
        // from its pages nor drags itself, so swipes reach the children and setCurrentItem still
        // changes pages.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
