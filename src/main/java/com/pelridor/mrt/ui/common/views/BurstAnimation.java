/*
 * Draws a ring of straight lines around the view centre that slide outward and then shrink away,
 * driven by one float animated from 75 to 195. startBurstAnimation turns drawing on, shows the
 * view, and starts or resumes an AnimatorSet. Each update stores the value in
 * mLineReferenceValues, sets the reverse flag once it passes 135, and invalidates, so onDraw and
 * createLines recompute both radii from it. When the set ends, drawing stops and the view becomes
 * GONE. Detaching pauses a running set, so the next start resumes it instead of building a new
 * one.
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

/**
 * Burst animation of lines radiating from the center of the view.
 */
public class BurstAnimation extends View {
    /**
     * Splits the animated range: values up to 135 are the growing phase and values above it are
     * the shrinking phase.
     */
    private static final int LINE_REFERENCE_MAX_VALUE = 135;
    private static final int MAX_CIRCLE_DEGREE = 360;
    /**
     * The animator runs from VALUE_ANIMATOR_MIN_VALUE up to this value, so 75 to 195 is the whole
     * range createLines ever sees.
     */
    private static final int VALUE_ANIMATOR_MAX_VALUE = 195;
    private static final int ANIMATION_DURATION = 500;
    private static final int VALUE_ANIMATOR_MIN_VALUE = 75;

    private int mBurstLineColor;
    private float mBurstLineStrokeWidth;
    private int mNumberOfLines;

    private AnimatorSet mAnimatorSet;
    /**
     * Latest animated value, read by createLines; it stays 0 until the first update arrives.
     */
    private float mLineReferenceValues = 0;
    private Paint mPaint = new Paint();
    private int mAnimationDuration;
    /**
     * Gates onDraw, so nothing is drawn before a start or after the set ends.
     */
    private boolean mAnimationEnabled;
    private boolean mIsReverseAnimationStarted;

    public BurstAnimation(Context context) {
        super(context);
        initView(context, null);
    }

    public BurstAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BurstAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Without attributes every value comes from resources and the duration is 500 ms; with
     * attributes each one falls back to that same default when it is not set.
     */
    private void initView(Context c, AttributeSet attrs) {
        if (null == attrs) {
            mBurstLineColor = ContextCompat.getColor(c, R.color.ui_gray_light);
            mBurstLineStrokeWidth = getResources().getDimension(R.dimen.burst_animation_stroke_width);
            mNumberOfLines = getResources().getInteger(R.integer.burst_line_number);
            mAnimationDuration = ANIMATION_DURATION;
        } else {
            TypedArray a = c.obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.BurstAnimation);

            mBurstLineColor = a.getColor(R.styleable.BurstAnimation_burstLineColor, ContextCompat.getColor(c, R.color.ui_gray_light));
            mBurstLineStrokeWidth = a.getDimension(R.styleable.BurstAnimation_burstLineStrokeWidth, getResources().getDimension(R.dimen.burst_animation_stroke_width));
            mNumberOfLines = a.getInteger(R.styleable.BurstAnimation_burstNumberOfLines, getResources().getInteger(R.integer.burst_line_number));
            mAnimationDuration = a.getInteger(R.styleable.BurstAnimation_burstAnimationDuration, ANIMATION_DURATION);

            // The TypedArray goes back to the pool only after all four values have been read.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimationEnabled) {
            // The Paint is shared across frames, so it is reset before each frame's colour, stroke
            // width and round caps are set.
            mPaint.reset();
            mPaint.setColor(mBurstLineColor);
            mPaint.setStrokeWidth(mBurstLineStrokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            createLines(canvas, mPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // cleanup any remaining animations if we're being detached from the window
        if (mAnimatorSet != null) {
            // The set is paused rather than cancelled, so startAnimation can resume it from the
            // same point and onAnimationEnd does not hide the view.
            if (mAnimatorSet.isStarted() || mAnimatorSet.isRunning()) {
                mAnimatorSet.pause();
            }
        }
    }

    private void createLines(final Canvas canvas, Paint paint) {
        int startRadius = 0;
        int endRadius = 0;
        // Integer division: 12 lines give 30 degrees each. A line count of zero throws
        // ArithmeticException here.
        int angle = MAX_CIRCLE_DEGREE / mNumberOfLines;

        if (!mIsReverseAnimationStarted) {
            // Growing phase, with base = (width / 2) * 0.5. For width 400 the base is 100: at
            // value 75 the line runs from 175 to 176, and at 135 it runs from 235 to 296, so it
            // lengthens as it moves out.
            int lineLength = (int) (mLineReferenceValues - VALUE_ANIMATOR_MIN_VALUE + 1);
            startRadius = (int) ((int) ((canvas.getWidth() / 2) * .50) + mLineReferenceValues);

            endRadius = (int) (lineLength + ((int) ((canvas.getWidth() / 2) * .50) + mLineReferenceValues));
        } else {
            // Shrinking phase: the -135 and +135 cancel, so the start is value + base. At width
            // 400 the start moves from 236 (value 136) to 295 (value 195).
            startRadius = (int) (mLineReferenceValues - LINE_REFERENCE_MAX_VALUE);
            startRadius += LINE_REFERENCE_MAX_VALUE;
            startRadius += (int) ((canvas.getWidth() / 2) * .50);

            // The outer end is fixed at base + 196, which is 296 for width 400. This equals the
            // growing phase's end at value 135, so the line does not jump when the phase switches.
            endRadius = LINE_REFERENCE_MAX_VALUE;
            endRadius += (int) ((canvas.getWidth() / 2) * .50);
            endRadius += VALUE_ANIMATOR_MAX_VALUE - LINE_REFERENCE_MAX_VALUE + 1;
        }

        // Lines are numbered from 1, so line i sits at angle * i degrees; with 12 lines the last
        // one is at 360, the same direction as 0.
        for (int i = 1; i <= mNumberOfLines; ++i) {
            // Polar to canvas coordinates around the centre. Canvas y grows downward, so rising
            // angles step clockwise on screen.
            float startLineX = (float) (startRadius * Math.cos(Math.PI / 180 * (angle * i)));
            startLineX += canvas.getWidth() / 2;

            float startLineY = (float) (startRadius * Math.sin(Math.PI / 180 * (angle * i)));
            startLineY += canvas.getHeight() / 2;

            float endLineX = (float) (endRadius * Math.cos(Math.PI / 180 * (angle * i)));
            endLineX += canvas.getWidth() / 2;

            float endLineY = (float) (endRadius * Math.sin(Math.PI / 180 * (angle * i)));
            endLineY += canvas.getHeight() / 2;

            canvas.drawLine(startLineX, startLineY, endLineX, endLineY, paint);
        }
    }

    /**
     * Public entry point: drawing must be enabled and the view visible before the first frame,
     * which is why both come ahead of startAnimation.
     */
    public void startBurstAnimation() {
        mAnimationEnabled = true;
        setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * Resumes a paused set and ignores a set that is already started. Only when there is no set,
     * or it has finished, is a new one built.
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

        // A single animator drives every line, because all lines share one radius pair.
        List<Animator> animatorList = new ArrayList<>(mNumberOfLines);
        animatorList.add(getProgressDotValueAnimator());
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
        mAnimatorSet.addListener(new AnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the view once the run finishes, so it has to be started again with
                // startBurstAnimation.
                mAnimationEnabled = false;
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAnimatorSet.start();
    }

    /**
     * Get the animator that drives the reference value of the lines
     */
    private ValueAnimator getProgressDotValueAnimator() {
        ValueAnimator animator;
        // The animated value is fed straight into the radius formulas in createLines.
        animator = ValueAnimator.ofFloat(VALUE_ANIMATOR_MIN_VALUE, VALUE_ANIMATOR_MAX_VALUE);

        animator.setDuration(mAnimationDuration);
        // Accelerate-decelerate makes the lines move slowest at the start, the end and around the
        // middle of the range.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLineReferenceValues = (float) animation.getAnimatedValue();

                // The reverse flag follows the current value, so each run starts in the growing phase.
                mIsReverseAnimationStarted = mLineReferenceValues > LINE_REFERENCE_MAX_VALUE;
                // Requests a redraw so onDraw picks up the new value and phase.
                invalidate();
            }
        });

        return animator;

    }
}
