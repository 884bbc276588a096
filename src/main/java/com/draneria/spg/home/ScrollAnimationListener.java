/*
 * Drives MainActivity's background restore animation by scrolling fadingBackground to each
 * animated value. Once within 5 pixels of the target it clears scrollAnimating so content offsets
 * are tracked again.
 */
package com.draneria.spg.home;

import android.animation.ValueAnimator;

class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final MainActivity activity;
    final int targetScroll;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        activity.fadingBackground.scrollTo(0, value);
        // E.g. with target 300, any value from 295 to 305 clears the flag.
        if (value >= targetScroll - 5 && value <= targetScroll + 5) {
            activity.scrollAnimating = false;
        }
    }

    ScrollAnimationListener(MainActivity activity, int targetScroll) {
        this.activity = activity;
        this.targetScroll = targetScroll;
    }
}
