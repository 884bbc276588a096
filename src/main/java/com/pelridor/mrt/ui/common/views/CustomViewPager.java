/*
 * ViewPager whose swiping can be turned off. While the flag is false, both touch methods return
 * false without calling ViewPager, so drags neither intercept child touches nor change pages.
 */
package com.pelridor.mrt.ui.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom ViewPager where paging can be enabled / disabled
 * <p/>
 */
public class CustomViewPager extends ViewPager {

    private boolean mIsPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit && skips ViewPager's own handling entirely while paging is disabled.
        return mIsPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        mIsPagingEnabled = enabled;
    }
}
