/*
 * Overrides DecelerateInterpolator with a flatter curve based on the square of (1 - input) times
 * 0.6.
 */
package com.pelridor.mrt.ui.common.navigation;

import android.view.animation.DecelerateInterpolator;

/**
 * A Decelerate interpolator modified to be less steep so
 * animations can finish slower.
 *
 */
public class SlowedDecelerateInterpolator extends DecelerateInterpolator {

    private float mFactor;

    public SlowedDecelerateInterpolator(){
        super();
        mFactor = 1.0f;
    }

    public SlowedDecelerateInterpolator(float factor){
        super();
        mFactor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (mFactor == 1.0f) {
            // With factor 1: input 0 gives 0.64, input 0.5 gives 1 - 0.36 * 0.25 = 0.91, and input
            // 1 gives 1.
            result = 1.0f - (1.0f - input) *.6f * .6f * (1.0f - input);

        } else {
            // The exponent is twice the factor; factor 2 at input 0.5 gives 1 - 0.3^4 = 0.9919.
            result = (float)(1.0f - Math.pow((1.0f - input) * .6f, 2 * mFactor));
        }
        return result;
    }
}
