/*
 * Draws a progress percentage as a horizontal bar: the whole view is painted in the background
 * color, then a band from the left edge, as wide as that percentage of the width, in the progress
 * color. Progress can be set at once, which stores it and requests a redraw. It can also be
 * animated: one ValueAnimator running from 0 to 1 scales the target on every frame and feeds the
 * result back through the non-animated path. Colors, the initial progress and whether the height
 * copies the width come from styled attributes read in initPaints.
 */
package com.draneria.spg.common.view.progress.square;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.view.progress.ProgressIndicator;

/**
 * View that displays a progress value (from 0%-100%) as a partially filled rectangle. Has option to
 * draw the view in a square view instead of a rectangular view.
 */
public class SquareProgressView extends View implements ProgressIndicator {
    /**
     * Percentage of the width drawn with progressPaint; it is not clamped here.
     */
    protected int progress;

    protected Paint backgroundPaint;
    protected Paint progressPaint;

    protected boolean forceSquare;

    protected ValueAnimator animator;

    /**
     * One DecelerateInterpolator shared by every instance, used by the shorter setters that take
     * no interpolator.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    public SquareProgressView(final Context context) {
        super(context);
        initPaints(context, null, 0);
    }

    public SquareProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs, 0);
    }

    public SquareProgressView(final Context context, final AttributeSet attrs, final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initPaints(context, attrs, defStyleAttrs);
    }

    public void setProgressValue(int progress, boolean animate) {
        // The default animation length is 900 milliseconds.
        setProgressValueWithDuration(progress, animate, 900);
    }

    public void setProgressValueWithDuration(final int progress, final boolean animate, final int duration) {
        animateProgressValue(progress, animate, duration, interpolator, null);
    }

    public void animateProgressValue(final int progress, final boolean animate, final int duration, final Interpolator interpolator, final Animator.AnimatorListener listener) {
        if (animate) {
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            // Listeners from an earlier call are dropped, so only the newest target drives the
            // updates.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator updatedAnimator) {
                    float animatedValue = (Float) updatedAnimator.getAnimatedValue();
                    // Progress is scaled up from 0, not from the current value: halfway through an
                    // animation to 80, the bar shows (int) (0.5 * 80) = 40.
                    setProgressValue((int) ((animatedValue * progress)), false);
                }
            });
            // A call made while the animator runs does not restart it; the new target and listener
            // take over for the rest of that run.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            this.progress = progress;
            // postInvalidate queues the redraw, so this path can also be called from a thread
            // other than the UI thread.
            postInvalidate();
        }
    }

    protected void initPaints(final Context context, final AttributeSet attrs, final int defStyleAttrs) {
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setStrokeWidth(1);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setStrokeWidth(1);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.SquareProgressView, 0, 0);

        int progressColor;
        int backgroundColor;
        try {
            progressColor = attributes.getColor(3, ContextCompat.getColor(context, R.color.control_background));
            backgroundColor = attributes.getColor(2, ContextCompat.getColor(context, R.color.progress_background_color));
            progress = attributes.getInt(1, 0);
            // Subclasses can change the default through getDefaultForceSquare, which runs during
            // construction.
            forceSquare = attributes.getBoolean(0, getDefaultForceSquare());
        } finally {
            attributes.recycle();
        }
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        // Created once here; every later animation reuses this 0 to 1 animator.
        animator = ValueAnimator.ofFloat(0, 1);
    }

    protected boolean getDefaultForceSquare() {
        return false;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // For a view 200 pixels wide at progress 35, the filled band is 200 * 35 / 100 = 70
        // pixels.
        int width = (int) (getWidth() * this.progress / 100.0f);
        canvas.drawRect(0, 0, width, getHeight(), progressPaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        if (forceSquare) {
            // The height is set to the size in the width spec, and the height spec is ignored.
            setMeasuredDimension(widthMeasureSize, widthMeasureSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setProgress(int progress) {
        setProgressValue(progress, false);
    }

    @Override
    public void setProgressBackgroundColor(int color) {
        if (backgroundPaint != null) {
            backgroundPaint.setColor(color);
            postInvalidate();
        }
    }

    @Override
    public void setProgressColor(int color) {
        if (progressPaint != null) {
            progressPaint.setColor(color);
            postInvalidate();
        }
    }
}
