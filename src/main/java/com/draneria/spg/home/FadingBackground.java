/*
 * Acts as a scroll view that inflates its own background layout into itself and scrolls it, either
 * by an animation or to an offset supplied from outside.
 */
package com.draneria.spg.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.draneria.spg.R;
import com.draneria.spg.common.view.NoFocusAllowedScrollView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FadingBackground extends NoFocusAllowedScrollView {

    private static final Logger LOG = LoggerFactory.getLogger(FadingBackground.class);
    /**
     * The last value passed to scrollToOffset, not the view's actual scroll position; starts at 0.
     */
    private int scrollOffset = 0;

    public FadingBackground(Context context) {
        this(context, null);
    }

    public FadingBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.include_fading_background, this, true);

    }

    public void animateScrollDown() {
        // Animates scrollY from its current value to 1000 pixels over 400 ms; starting at 200, it
        // moves through 800 pixels.
        final ValueAnimator animator = ValueAnimator.ofInt(this.getScrollY(), 1000);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scrollTo(0, (Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void scrollToOffset(int scrollOffset) {
        // Scrolls by the difference from the previous offset: passing 150 and then 100 scrolls by
        // 150 and then by -50.
        scrollBy(0, scrollOffset - this.scrollOffset);
        this.scrollOffset = scrollOffset;
    }
}
