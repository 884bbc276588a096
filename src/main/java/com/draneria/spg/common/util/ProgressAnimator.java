/*
 * Each call starts a decelerating ValueAnimator over DURATION_MS that passes every frame's float
 * value to the target. The new animator replaces the one animator that the instance holds.
 */
package com.draneria.spg.common.util;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Animates a progress target from 0 up to the supplied value. A new animation cancels the one
 * still running.
 */
public class ProgressAnimator {

    public static final long DURATION_MS = 600L;

    private ValueAnimator animator;

    public void animateProgress(ProgressHelper.ProgressValueSupplier supplier, final ProgressHelper.ProgressTarget target) {
        // A null supplier or target returns early and leaves any running animation going.
        if (supplier == null || target == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // The supplier is read once, here; a value of 3.5 makes the frames run from 0 to 3.5.
        animator = ValueAnimator.ofFloat(0f, supplier.getProgressValue());
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
