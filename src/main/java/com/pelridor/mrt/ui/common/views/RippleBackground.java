/*
 * Layout that adds three oval ring views at its centre and loops each one, growing it six-fold and
 * fading it out. The loops are staggered so a new ring starts every third of the cycle.
 * startRippleAnimation shows the rings and starts one AnimatorSet, and stopRippleAnimation ends it
 * and hides them. The set is cancelled on detach, and the running flag is kept, so re-attaching
 * restarts it.
 */
package com.pelridor.mrt.ui.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that draws rings growing out of its centre and fading, behind its own children, while
 * the ripple animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final int RIPPLE_DURATION_MS = 3000;
    /**
     * End scale of each ring: a 64dp ring grows to 384dp across.
     */
    private static final float RIPPLE_SCALE = 6.0f;

    private final List<View> mRippleViews = new ArrayList<>();
    private AnimatorSet mAnimatorSet;
    private boolean mAnimationRunning;

    public RippleBackground(Context context) {
        super(context);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 64dp converted to pixels; a density of 2.0 gives 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
            ripple.setBackground(circle);
            // Hidden until the animation starts, so an idle layout shows no static circles.
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Index 0 puts each ring first in drawing order, so views added later draw on top of
            // it.
            addView(ripple, 0, params);
            mRippleViews.add(ripple);

            // With 3 rings and 3000 ms, the start delays are 0, 1000 and 2000 ms.
            long delay = (long) i * RIPPLE_DURATION_MS / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleX", 1.0f, RIPPLE_SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleY", 1.0f, RIPPLE_SCALE), delay));
            // The view's alpha multiplies the drawable's 0x40 alpha, so each ring fades from faint
            // white to invisible.
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "alpha", 1.0f, 0f), delay));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    private static Animator repeating(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // A start delay applies only before the first run and repeats restart at once, so the
        // stagger holds on every cycle.
        animator.setStartDelay(delay);
        animator.setDuration(RIPPLE_DURATION_MS);
        return animator;
    }

    public void startRippleAnimation() {
        // Makes repeated starts no-ops, so the set is not restarted mid-cycle.
        if (!mAnimationRunning) {
            for (View ripple : mRippleViews) {
                ripple.setVisibility(VISIBLE);
            }
            mAnimatorSet.start();
            mAnimationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (mAnimationRunning) {
            // end() moves each animator to its end values before the rings are hidden.
            mAnimatorSet.end();
            for (View ripple : mRippleViews) {
                ripple.setVisibility(INVISIBLE);
            }
            mAnimationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return mAnimationRunning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a set that was cancelled on detach if the caller has not stopped the animation;
        // isStarted avoids restarting one already running.
        if (mAnimationRunning && !mAnimatorSet.isStarted()) {
            mAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animators while off-window; mAnimationRunning stays true so
        // onAttachedToWindow can resume them.
        mAnimatorSet.cancel();
        super.onDetachedFromWindow();
    }
}
