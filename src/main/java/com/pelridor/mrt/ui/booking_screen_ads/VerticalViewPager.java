package com.pelridor.mrt.ui.booking_screen_ads;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Custom {@link ViewPager} implementation that swaps the touch coordinates so its swipe and transition animations execute
 * vertically.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Kept so a new transition can cancel one still running.
     */
    private Animator mPagerAnimation;
    /**
     * Last animated value, so each update drags only by the difference from the previous one.
     */
    private int oldDragPosition = 0;

    /**
     * Constructor used when a view of this type is created
     * completely in code.
     *
     * @param context Context for the view.
     */
    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor used when a view of this type is created
     * from XML.
     *
     * @param context Context for the view.
     * @param attrs   Attributes set on the view in the XML.
     */
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initializes the view by setting the animation for the slides and overscroll properties.
     */
    private void init() {

        setPageTransformer(true, new SlidePageTransformer());
        // The built-in edge glow is drawn on the left and right edges, which would not match
        // vertical paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Method to swap the x,y coordinates of a touch event.  Used when dealing with views that are vertically
     * transformed.
     *
     * @param event Event containing the x,y coordinates to be swapped.
     * @return The same event, but with the x,y coordinates swapped.
     */
    private MotionEvent swapXY(MotionEvent event) {
        // Maps a point proportionally across the diagonal. With width 400 and height 800, a touch
        // at (100, 600) becomes (300, 200), and swapping again gives (100, 600), so the mapping is
        // its own inverse. The event is changed in place.
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    /**
     * Method to check if a touch event needs to be interpreted as a swipe.
     *
     * @param event Event to be checked to see if it needs to be interpreted as a swipe.
     * @return true if the event needs to be interpreted as a swipe, false if the event needs to be registered as a tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The parent reads vertical movement as horizontal, so it decides on a swipe along the
        // vertical axis.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event); // return touch coordinates to original reference frame for any child views

        return intercepted;
    }

    /**
     * Method to handle when a touch event is interpreted as a swipe.
     *
     * @param event Event that should be handled as a swipe.
     * @return true if the event was handled as a swipe, false if the event was not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(swapXY(event));
    }

    /**
     * Transition animation used to transition between views.
     *
     * @param reverse  indicates whether or not this transition should be interpreted as a reverse transition.
     * @param viewId   Number of repeats of the drag animation; the one second duration is divided by this value.
     * @param listener Listener to add to the animation once it has started.
     */
    public void animatePagerTransition(final boolean reverse, final int viewId, Animator.AnimatorListener listener) {

        // Cancel first so the old animator ends its fake drag through its own listener, then drop
        // its listeners so they cannot run again.
        if (mPagerAnimation != null) {
            mPagerAnimation.cancel();
            mPagerAnimation.removeAllListeners();
        }
        mPagerAnimation = getPagerTransitionAnimation(reverse, viewId);
        // beginFakeDrag fails while the user is dragging, and the animation is then not started.
        if (beginFakeDrag()) {
            // The new animation's values start at 0, as on a repeat; the last one's end value
            // would make the first delta a large negative jump.
            oldDragPosition = 0;
            mPagerAnimation.start();
            if (listener != null) {
                // Added after start, so this listener never receives onAnimationStart.
                mPagerAnimation.addListener(listener);
            }
        }

    }

    /**
     * Method that returns the configured transition animation.
     *
     * @param reverse  indicates whether or not this transition should be interpreted as a reverse transition.
     * @param viewId   Number of repeats of the drag animation; the one second duration is divided by this value.
     * @return Configured animation to use for transitioning between views.
     */
    private Animator getPagerTransitionAnimation(final boolean reverse, final int viewId) {

        // Drags by nearly one page width in total, and the transformer shows that motion
        // vertically.
        ValueAnimator animator = ValueAnimator.ofInt(0, getWidth() - 1);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel has ended the drag already: onAnimationEnd follows onAnimationCancel.
                if (isFakeDragging()) {
                    endFakeDrag();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                endFakeDrag();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat restarts the values at 0, so the drag is restarted and the previous
                // value reset; otherwise the first delta would be a large negative jump.
                endFakeDrag();
                oldDragPosition = 0;

                beginFakeDrag();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dragPosition = (Integer) animation.getAnimatedValue();
                int dragOffset = dragPosition - oldDragPosition;
                oldDragPosition = dragPosition;

                fakeDragBy((reverse ? -1 : 1) * dragOffset); // Multiply by -1 to switch direction of drag
            }
        });
        // viewId must not be zero. With viewId 2, each run lasts 500 ms and a repeat count of 2
        // gives three runs.
        animator.setDuration(1000 / viewId); // duration of animation
        animator.setRepeatCount(viewId);

        return animator;
    }

    /**
     * Object that actually handles the transition animation.
     */
    private class SlidePageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            if(position < -1){    // [-Infinity,-1)
                // This page is off-screen.
                page.setAlpha(0);
            }
            else if( position <= 1 ) { // [-1,1]
                page.setAlpha(1);

                // The pager shifts a page by its width times position; this cancels that shift and
                // slides the page by its height instead. At position 0.5 it moves back half its
                // width and down half its height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
            else {    // (1,+Infinity]
                // This page is off-screen.
                page.setAlpha(0);
            }
        }
    }
}
