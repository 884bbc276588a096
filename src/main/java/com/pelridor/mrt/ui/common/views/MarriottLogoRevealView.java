/*
 * An image overlay that, when started, scales from 1x to 50x on both axes while fading from opaque
 * to transparent over 1500 ms after a 500 ms delay, then hides itself and notifies the listener.
 * The image and animator are set up only when BuildFlags.enableStrictMode is true. When it is
 * false, startRevealAnimation calls the listener at once and leaves the view alone. End and cancel
 * both go through animationCompleted, which drops the hardware layer, sets GONE and calls the
 * listener.
 */
package com.pelridor.mrt.ui.common.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.mrt.BuildFlags;
import com.draneria.spg.R;

/**
 * ImageView subclass that reveals what lies beneath it with a scale up and fade out animation.
 * <p/>
 */
public class MarriottLogoRevealView extends AppCompatImageView implements ObjectAnimator.AnimatorListener {
    private static final int ANIM_DURATION = 1500; //ms
    private static final int ANIM_START_DELAY = 500; //ms
    private static final float SCALE_INITIAL = 1;
    private static final float SCALE_FINAL = 50;
    private static final float ALPHA_INITIAL = 1;
    private static final float ALPHA_FINAL = 0;

    private ObjectAnimator mRevealAnimator;
    /**
     * Optional; when it is null, completion only hides the view.
     */
    private AnimationCompletedListener mAnimationCompletedListener;

    public interface AnimationCompletedListener {
        /**
         * Callback method that is invoked when the reveal animation completes or is skipped.
         *
         * @param view the reveal view
         */
        public void onAnimationCompleted(View view);
    }

    public MarriottLogoRevealView(Context context) {
        super(context);
        init();
    }

    public MarriottLogoRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarriottLogoRevealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the one reusable animator. It stays null when the flag is false, and only code under
     * the same flag uses it.
     */
    private void init() {
        if (BuildFlags.enableStrictMode) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            setImageResource(R.drawable.bg_marriott_logo_subtract);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", SCALE_INITIAL, SCALE_FINAL);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", SCALE_INITIAL, SCALE_FINAL);
            PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat("alpha", ALPHA_INITIAL, ALPHA_FINAL);
            // Animates scaleX, scaleY and alpha of this view together, on the same timing and
            // interpolator.
            mRevealAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY, alphaAnim);
            mRevealAnimator.setDuration(ANIM_DURATION);
            mRevealAnimator.setStartDelay(ANIM_START_DELAY);
            mRevealAnimator.addListener(this);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animationCompleted();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animationCompleted();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void animationCompleted() {
        // Releases the hardware layer that was enabled for the run, since the view is about to be
        // hidden.
        setLayerType(View.LAYER_TYPE_NONE, null);
        setVisibility(View.GONE);

        if (mAnimationCompletedListener != null) {
            mAnimationCompletedListener.onAnimationCompleted(this);
        }
    }

    public void startRevealAnimation() {
        if (BuildFlags.enableStrictMode) {
            setVisibility(View.VISIBLE);
            // A hardware layer lets the scale and alpha changes redraw a cached layer instead of
            // the image each frame.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mRevealAnimator.start();
        } else {
            // With the flag off there is nothing to reveal, so the listener is told at once and
            // the view's visibility is not changed.
            if (mAnimationCompletedListener != null) {
                mAnimationCompletedListener.onAnimationCompleted(this);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setAnimationCompletedListener(AnimationCompletedListener animationCompletedListener) {
        mAnimationCompletedListener = animationCompletedListener;
    }
}
