/*
 * A scroll view that inflates a fixed background layout into itself and lets callers drive its
 * scroll position. The position is set either by animating toward offset 1000 or by mirroring an
 * absolute position supplied from elsewhere.
 */
package com.draneria.spg.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.draneria.spg.R;
import com.draneria.spg.common.view.NoFocusAllowedScrollView;

public class FadingBackground extends NoFocusAllowedScrollView {

    /**
     * The last value given to `setScrollPosition`, used to turn absolute positions into relative
     * `scrollBy` steps.
     */
    private int scrollOffset = 0;

    public FadingBackground(Context context) {
        this(context, null);
    }

    public FadingBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.include_fading_background, this);
    }

    public void animateScrollToBottom() {
        // Animates from the current `scrollY` to 1000 over 400 ms; this does not update
        // `scrollOffset`.
        ValueAnimator scrollAnimator = ValueAnimator.ofInt(getScrollY(), 1000);
        scrollAnimator.setDuration(400);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scrollTo(0, (Integer) animator.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    public void setScrollPosition(int scrollPosition) {
        // Starting from an offset of 0, a call with 120 scrolls by 120, and a later call with 80
        // scrolls by -40.
        int difference = scrollPosition - scrollOffset;
        scrollBy(0, difference);
        scrollOffset = scrollPosition;
    }

}
