/*
 * Draws a row of dots that animate in a staggered wave, either pulsing in radius or bouncing
 * vertically depending on dpbBouncing. initView reads sizes and seeds one reference value per dot.
 * Each dot's ValueAnimator writes its own slot of mProgressDotReferenceValues and invalidates, and
 * createDots reads that slot as a radius when pulsing or as a centre y when bouncing. Attaching
 * starts or resumes one shared AnimatorSet, which restarts itself on end unless it was cancelled;
 * detaching pauses it.
 */
package com.pelridor.mrt.ui.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pelridor.mrt.StyleableAttrs;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class DottedProgressBar extends View {
    /**
     * Divides the duration into the stagger between neighbouring dots: 255 / 3 gives 85 ms.
     */
    private static final int NUMBER_OF_DOTS_ANIMATED = 3;
    private static final int ANIMATION_DURATION_FOR_DOTTED_BOUNCING_PROGRESS = 255;
    private static final int ANIMATION_DURATION_FOR_DOTTED_PROGRESS = 255;
    /**
     * Extra wait before each restart in bouncing mode only.
     */
    private static final int REPEAT_ANIMATION_DELAY_FOR_DOTTED_BOUNCING_PROGRESS = 500;

    private int mProgressDotColor;
    private float mProgressDotRadius;
    /**
     * Largest radius in pulsing mode; in bouncing mode it is half the height of the bounce area.
     */
    private float mProgressDotBounceRadius;
    private float mProgressDotSpacing;
    private int mNumberOfDots;
    private boolean mIsBouncingProgress;

    /**
     * Margin added at both ends of the row so a pulsing dot at its bounce radius is not clipped.
     * With radius 4 and bounce radius 6, the margin is 2.
     */
    private float mProgressDotRadiusDelta;
    private float mProgressDotDiameter;
    private float mProgressDotBounceDiameter;
    private AnimatorSet mAnimatorSet;
    /**
     * One animated value per dot, indexed like the dots.
     */
    private float[] mProgressDotReferenceValues;
    private Paint mPaint = new Paint();
    private int mAnimationDuration;

    public DottedProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DottedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context c, AttributeSet attrs) {
        if (null == attrs) {
            mProgressDotColor = ContextCompat.getColor(c, R.color.ui_gray_light);
            mProgressDotRadius = getResources().getDimension(R.dimen.progress_dot_radius);
            mProgressDotBounceRadius = getResources().getDimension(R.dimen.progress_dot_bounce_radius);
            mProgressDotSpacing = getResources().getDimension(R.dimen.progress_dot_spacing);
            mNumberOfDots = getResources().getInteger(R.integer.progress_dot_number);
            mIsBouncingProgress = false;
        } else {
            TypedArray a = c.obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.DottedProgressBar);

            mProgressDotColor = a.getColor(R.styleable.DottedProgressBar_dpbDotColor, ContextCompat.getColor(c, R.color.ui_gray_light));
            mProgressDotRadius = a.getDimension(R.styleable.DottedProgressBar_dpbDotRadius, getResources().getDimension(R.dimen.progress_dot_radius));
            mProgressDotBounceRadius = a.getDimension(R.styleable.DottedProgressBar_dpbDotBounceRadius, getResources().getDimension(R.dimen.progress_dot_bounce_radius));
            mProgressDotSpacing = a.getDimension(R.styleable.DottedProgressBar_dpbDotSpacing, getResources().getDimension(R.dimen.progress_dot_spacing));
            mIsBouncingProgress = a.getBoolean(R.styleable.DottedProgressBar_dpbBouncing, false);
            mNumberOfDots = a.getInteger(R.styleable.DottedProgressBar_dpbNumberOfDots, getResources().getInteger(R.integer.progress_dot_number));

            a.recycle();
        }

        // Sized from the dot count, so a negative count throws NegativeArraySizeException.
        mProgressDotReferenceValues = new float[mNumberOfDots];
        mProgressDotRadiusDelta = Math.abs(mProgressDotBounceRadius - mProgressDotRadius);

        mProgressDotDiameter = mProgressDotRadius * 2;
        mProgressDotBounceDiameter = mProgressDotBounceRadius * 2;

        float referenceValue;
        // Until the first update, pulsing dots draw at their base radius and bouncing dots draw
        // with their centre at y = bounce radius.
        if (mIsBouncingProgress) {
            mAnimationDuration = ANIMATION_DURATION_FOR_DOTTED_BOUNCING_PROGRESS;
            referenceValue = mProgressDotBounceRadius;
        } else {
            mAnimationDuration = ANIMATION_DURATION_FOR_DOTTED_PROGRESS;
            referenceValue = mProgressDotRadius;
        }

        for (int i = 0; i < mProgressDotReferenceValues.length; ++i) {
            mProgressDotReferenceValues[i] = referenceValue;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super.onMeasure chose, ignoring the specs. With no padding, radius 4,
        // bounce radius 6, spacing 8 and 3 dots: 2 + (8 + 8) * 2 + 8 + 2 = 44 pixels.
        int width = (int) (getPaddingLeft() + mProgressDotRadiusDelta + ((mProgressDotDiameter + mProgressDotSpacing) * (mNumberOfDots - 1)) + mProgressDotDiameter + mProgressDotRadiusDelta + getPaddingRight());
        // Tall enough for a full bounce diameter plus padding: 12 pixels in the same example.
        int height = (int) (mProgressDotBounceDiameter + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Paint is reused across frames, so it is reset before the colour is set again.
        mPaint.reset();
        mPaint.setColor(mProgressDotColor);
        createDots(canvas, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts, or resumes, whenever the view is attached.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // cleanup any remaining animations if we're being detached from the window
        if (mAnimatorSet != null) {
            // Pausing rather than cancelling keeps the restart loop alive, so reattaching resumes
            // it.
            if (mAnimatorSet.isStarted() || mAnimatorSet.isRunning()) {
                mAnimatorSet.pause();
            }
        }
    }

    private void createDots(Canvas canvas, Paint paint) {
        for (int i = 0; i < mNumberOfDots; ++i) {
            // The left edge of dot i is padding + margin + i * (diameter + spacing); in the
            // example above, dot 1 starts at 2 + 16 = 18 and is centred at 22.
            float leftSideCircleSpacing = getPaddingLeft() + mProgressDotRadiusDelta;
            float circleSpacing = leftSideCircleSpacing + ((mProgressDotDiameter + mProgressDotSpacing) * i);
            float cx = circleSpacing + mProgressDotRadius;
            float cy = getPaddingTop() + mProgressDotBounceRadius;
            if (mIsBouncingProgress) {
                // Bouncing: the animated value is the centre y and the radius stays fixed.
                canvas.drawCircle(cx, mProgressDotReferenceValues[i], mProgressDotRadius, paint);
            } else {
                // Pulsing: the centre stays fixed and the animated value is the radius.
                canvas.drawCircle(cx, cy, mProgressDotReferenceValues[i], paint);
            }
        }
    }

    /**
     * Same guard as the burst view: resume if paused, do nothing if already started, otherwise
     * build a fresh set.
     */
    private void startAnimation() {
        if (mAnimatorSet != null) {
            if (mAnimatorSet.isPaused()) {
                mAnimatorSet.resume();
                return;
            } else {
                if (mAnimatorSet.isStarted() || mAnimatorSet.isRunning()) {
                    return;
                }
            }
        }

        List<Animator> animatorList = new ArrayList<>(mNumberOfDots);

        // Dot i starts i * 85 ms after dot 0, which produces the wave.
        long startDelay = mAnimationDuration / NUMBER_OF_DOTS_ANIMATED;

        for (int i = 0; i < mNumberOfDots; ++i) {
            animatorList.add(getProgressDotValueAnimator(i, startDelay * i));
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);

        mAnimatorSet.addListener(new AnimatorSet.AnimatorListener() {
            // Set by cancel and cleared on each start, so only an uncancelled end triggers a
            // restart.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the same set when it ends. In bouncing mode a 500 ms delay is set on
                // the set before the restart and stays on it for later rounds.
                if (!cancelled) {
                    if (mIsBouncingProgress) {
                        animation.setStartDelay(REPEAT_ANIMATION_DELAY_FOR_DOTTED_BOUNCING_PROGRESS);
                    }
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
        ValueAnimator animator;
        if (mIsBouncingProgress) {
            // The value is a y position, so each dot moves between the lowest and the highest
            // center that fits inside the padded bounce area.
            animator = ValueAnimator.ofFloat(getPaddingTop() + mProgressDotBounceDiameter - mProgressDotRadius, getPaddingTop() + mProgressDotRadius);
        } else {
            // Pulsing grows each dot from its base radius to the bounce radius.
            animator = ValueAnimator.ofFloat(mProgressDotRadius, mProgressDotBounceRadius);
        }

        animator.setDuration(mAnimationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // One reverse repeat makes each dot go out and back, so a single pass lasts 2 * 255 = 510
        // ms after its delay.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setStartDelay(startDelay);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The final index ties each animator to its own dot's slot.
                mProgressDotReferenceValues[index] = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        return animator;
    }
}
