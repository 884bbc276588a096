/*
 * A ScrollView that lets a gesture detector veto touch interception; the detector is built in the
 * constructor around a listener that receives this view, and interception consults it after the
 * ScrollView's own check.
 */
package com.torlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalOnlyScrollView extends ScrollView {
	private GestureDetector gestureDetector;
	
    public VerticalOnlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        gestureDetector = new GestureDetector(context, new VerticalScrollGestureListener(this));
        setFadingEdgeLength(0);
    }
    
    // Intercepts only when the gesture detector also accepts the event.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector only sees the events that the ScrollView would
        // intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
    
    
}
