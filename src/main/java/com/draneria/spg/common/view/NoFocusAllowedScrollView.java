/*
 * Scroll view that reports focus requests on its descendants as handled without giving focus to
 * any child.
 */
package com.draneria.spg.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * {@link ScrollView} that does not pass focus to its descendants when gaining focus.
 */
public class NoFocusAllowedScrollView extends ScrollView {

    public NoFocusAllowedScrollView(Context context) {
        super(context);
    }

    public NoFocusAllowedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFocusAllowedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public NoFocusAllowedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true without calling the superclass tells the focus request that it succeeded, so
     * no child takes focus this way.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }
}
