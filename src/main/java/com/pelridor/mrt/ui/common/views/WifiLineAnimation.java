/*
 * Image button that draws three nested 90-degree arcs over its image, each coloured from a
 * six-entry table indexed by that arc's animated value. startWifiLineAnimation builds an
 * AnimatorSet of three staggered ValueAnimators that sweep 0 to 5 and back. Each update stores its
 * value in mTransparentValues and invalidates the view, so onDraw repaints every arc in its new
 * shade. The set restarts itself when it ends unless it was cancelled. Detaching from the window
 * pauses the set, and a later start call resumes it.
 */
package com.pelridor.mrt.ui.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WifiLineAnimation extends AppCompatImageButton {
    private static final int NUMBER_OF_ARCS = 3;
    private static final int ANIMATION_DURATION = 500;
    private Paint mPaint;
    /**
     * One entry per arc, in the range 0 to 5; createArcs truncates each entry to an int to index
     * the colour table.
     */
    private float[] mTransparentValues;
    private DisplayMetrics mDisplayMetrics;
    private AnimatorSet mAnimatorSet;
    /**
     * The measurement arrays in createArcs hold exactly three entries each, so this count must not
     * go above NUMBER_OF_ARCS.
     */
    private int mNumberOfArcs;
    private int mAnimationDuration;

    public WifiLineAnimation(Context context) {
        super(context);
        mPaint = new Paint();
        initView();
    }

    public WifiLineAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        initView();
    }

    public WifiLineAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        initView();
    }

    private void initView() {
        mDisplayMetrics = getResources().getDisplayMetrics();
        mNumberOfArcs = NUMBER_OF_ARCS;
        mTransparentValues = new float[mNumberOfArcs];
        mAnimationDuration = ANIMATION_DURATION;
        for (int i = 0; i < mTransparentValues.length; i++) {
            // Seeds arcs 0, 1 and 2 with colour indexes 0, 1 and 2, so the arcs show different
            // shades before any animation runs.
            mTransparentValues[i] = i;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The reset clears the colour and any other state left from the previous frame; the stroke
        // width of 12 is raw pixels, not dp.
        mPaint.reset();
        mPaint.setStrokeWidth(12);
        mPaint.setStyle(Paint.Style.STROKE);
        createArcs(canvas, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing keeps the set and its progress, so startAnimation sees isPaused() and resumes
        // instead of building a new set.
        if (mAnimatorSet != null && (mAnimatorSet.isStarted() || mAnimatorSet.isRunning()))
            mAnimatorSet.pause();
    }

    /**
     * @param dp To be converted to pixels
     * @return result in pixels
     */

    public int dpToPx(float dp) {
        // Scales by screen density and truncates the result; for example, 33 dp at density 1.5
        // gives 49.5, which becomes 49 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mDisplayMetrics);
    }

    private void createArcs(Canvas canvas, Paint paint) {
        // Indexed by arc. Arc 0 spans 20 to 40 dp below the top padding and ends 10 dp past
        // bitmapEndX, while arc 2 spans 0 to 60 dp and ends 30 dp past it, so each later arc is
        // taller and wider.
        float[] topMeasurements = new float[]{dpToPx(20), dpToPx(10), 0};
        float[] bottomMeasurements = new float[]{dpToPx(40), dpToPx(50), dpToPx(60)};
        float[] endX = new float[]{dpToPx(10), dpToPx(20), dpToPx(30)};
        int bitmapEndX = getMeasuredWidth() - getPaddingRight() - dpToPx(33f);

        // Six entries because animated values reach 5.0, and the int cast maps 0.0 through 5.0 to
        // indexes 0 through 5.
        int[] colors = new int[]{0x00ffffff, 0x10ffffff, 0x63ffffff, 0x7effffff, Color.WHITE, Color.WHITE};

        for (int i = 0; i < mNumberOfArcs; i++) {
            RectF rectF = new RectF(dpToPx(90), getPaddingTop() + topMeasurements[i], bitmapEndX + endX[i], getPaddingTop() + bottomMeasurements[i]);
            paint.setColor(colors[(int) mTransparentValues[i]]);
            // Angles run clockwise from three o'clock, so a start of 315 with a sweep of 90 draws
            // from 315 to 45 degrees, the right-hand side of the oval.
            canvas.drawArc(rectF, 315, 90, false, paint);
        }
    }

    private void startAnimation() {
        if (mAnimatorSet != null) {
            // Either resumes a paused set or leaves a running one alone, so repeated start calls
            // never stack extra sets.
            if (mAnimatorSet.isPaused()) {
                mAnimatorSet.resume();
                return;
            } else if (mAnimatorSet.isStarted() || mAnimatorSet.isRunning()) {
                return;
            }
        }

        List<Animator> animators = new ArrayList<>(mNumberOfArcs);
        // Integer division gives 500 / 3 = 166 ms, so the arcs start at delays of 0, 166 and 332
        // ms.
        long animEnd = mAnimationDuration / mNumberOfArcs;
        for (int i = 0; i < mNumberOfArcs; i++) {
            animators.add(getProgressDotValueAnimator(i, i * animEnd));
        }

        mAnimatorSet = new AnimatorSet();
        // All three children start together, each held back by its own delay; the set ends after
        // the last one, at 332 + 2 × 500 = 1332 ms.
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            // Cancelling an animator calls onAnimationCancel before onAnimationEnd, so this flag
            // stops that end from restarting the loop. onAnimationStart resets it so a later start
            // can loop again.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Restarting the set from its own end callback makes the animation repeat
                    // until it is cancelled.
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet.start();
    }

    private ValueAnimator getProgressDotValueAnimator(final int index, long startDelay) {
        ValueAnimator animation = ValueAnimator.ofFloat(0f, 5f);
        animation.setDuration(mAnimationDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // One reverse repeat makes each arc go 0 to 5 and then back to 0, taking twice the
        // duration.
        animation.setRepeatCount(1);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setStartDelay(startDelay);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The captured index ties this animator to its own arc's slot, and the invalidate
                // triggers the redraw that shows the new colour.
                mTransparentValues[index] = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        return animation;
    }

    /**
     * Start the wifi line animation.
     * This starts strictly after you call this method even if the view is not visible yet.
     */
    public void startWifiLineAnimation() {
        startAnimation();
    }

    /**
     * Stop the wifi line animation.
     * This stops strictly after you call this method even if the view is not visible yet.
     */
    public void stopWifiLineAnimation() {
        // The cancel goes through the listener's cancelled flag, so the end callback does not
        // restart the set.
        if (mAnimatorSet != null && (mAnimatorSet.isStarted() || mAnimatorSet.isRunning()))
            mAnimatorSet.cancel();
    }
}
