/*
 * Hides the action-button layout while content scrolls down and shows it again on scroll up,
 * reacting to nested scroll events from CoordinatorLayout. onStartNestedScroll opts in to vertical
 * scrolls for that layout. onNestedScroll then turns the sign of the consumed vertical distance
 * into a hide or show call.
 */
package com.pelridor.mrt.ui.common.navigation;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MarriottActionButtonBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a layout
     * XML attribute.
     */
    public MarriottActionButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Because && binds tighter than ||, this accepts a scroll when the axes are exactly vertical
     * and the child is the action-button layout, and otherwise defers to the base class; a scroll
     * reporting both axes does not match the first test.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View childLayout, View directTargetChild, View target,
                                       int nestedScrollAxes) {
        // Ensure we react to vertical scrolling of Actions buttons bar
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                && childLayout instanceof MarriottActionButtonLayout || super.onStartNestedScroll(coordinatorLayout,
                                                                                                  childLayout,
                                                                                                  directTargetChild,
                                                                                                  target,
                                                                                                  nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout,
                             child,
                             target,
                             dxConsumed,
                             dyConsumed,
                             dxUnconsumed,
                             dyUnconsumed);
        // An empty layout is left alone. A dyConsumed of zero triggers neither branch, so a scroll
        // that consumed no vertical distance changes nothing.
        if (child instanceof MarriottActionButtonLayout && ((ViewGroup) child).getChildCount() > 0) {
            final MarriottActionButtonLayout actionButtons = (MarriottActionButtonLayout) child;
            if (dyConsumed > 0) {
                // the user has scrolled down
                actionButtons.hideActionButtons();
            } else if (dyConsumed < 0) {
                // the user has scrolled up
                actionButtons.showActionButtons();
            }
        }
    }
}
