/*
 * Draws a filled circle behind its image and plays a ripple when pressed. Attributes give the base
 * color and whether to force a square; the pressed and ripple colors are darker shades of it. A
 * touch down starts a one-second animator that grows the ripple radius and fades its alpha.
 * dispatchDraw paints the ripple clipped to the circle, and onDraw uses the pressed fill while the
 * animator runs. The circle path is rebuilt whenever the view's size changes.
 */
package com.draneria.spg.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;

/**
 * Basic customizable circular background view with ripple.
 */
public class CircularView extends AppCompatImageView {

    /**
     * Position of the latest touch down in view coordinates, used as the ripple's center.
     */
    private PointF touchPoint;
    private float viewWidth;
    private float viewHeight;
    /**
     * The radius runs from rippleStartRadius (10% of the width) up to that plus rippleMaxRadius
     * (the full width).
     */
    private float rippleRadius = 0f;
    private float rippleStartRadius = 0f;
    private float rippleMaxRadius = 0f;
    private Path circlePath;

    private boolean forceSquare;

    private Paint fillPaint;
    private Paint pressedPaint;
    private Paint ripplePaint;
    protected ValueAnimator animator;

    public CircularView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Scales each color channel by amount and keeps alpha. For example, a red of 128 with amount
     * 0.8 gives (int) 102.4 = 102. Math.max only stops values from going below zero.
     */
    public static int darken(int color, float amount) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(
                Color.alpha(color),
                Math.max((int) (amount * red), 0),
                Math.max((int) (amount * green), 0),
                Math.max((int) (amount * blue), 0));
    }
    /**
     * Rebuilds the path only when there is none or the size changed. For a 200x100 view the circle
     * has radius 50 at (100, 50), the ripple starts at radius 20 and can grow by up to 200.
     */
    private void updateCircle(int width, int height) {

        if (circlePath == null || viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;

            if (circlePath == null)
                circlePath = new Path();
            circlePath.reset();
            float radius = (float) Math.min(viewWidth, viewHeight) / 2f;
            circlePath.addCircle(viewWidth / 2f, viewHeight / 2f, radius, Path.Direction.CW);

            rippleStartRadius = viewWidth * 0.1f;
            rippleMaxRadius = viewWidth;
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray themeContext = context.getTheme()
                .obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.CircularView, 0, 0);

        int backgroundColor;
        int pressedColor;
        int rippleColor;

        // The reads sit inside try so the TypedArray is recycled even if one of them throws.
        try {
            backgroundColor = themeContext.getColor(
                    0,
                    ContextCompat.getColor(context, R.color.offersmvp_accordion_green));

            forceSquare = themeContext.getBoolean(
                    1,
                    true);

            // The ripple (0.8) is darker than the pressed fill (0.9), so it stays visible on top
            // of it.
            rippleColor = darken(backgroundColor, 0.8f);
            pressedColor = darken(backgroundColor, 0.9f);
        } finally {
            themeContext.recycle();
        }

        // The path stays empty until onSizeChanged passes a real size to updateCircle.
        circlePath = new Path();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);

        pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedPaint.setColor(pressedColor);
        pressedPaint.setStyle(Paint.Style.FILL);

        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setColor(rippleColor);
        ripplePaint.setStyle(Paint.Style.FILL);

        touchPoint = new PointF();
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // frac goes from 0 to 1. With a 200-pixel width, frac 0.5 gives alpha (int) 63.5 =
                // 63 and radius 20 + 100 = 120.
                float frac = (float) animation.getAnimatedValue();
                ripplePaint.setAlpha((int) (127 * (1f - frac)));
                rippleRadius = rippleStartRadius + frac * rippleMaxRadius;
                postInvalidate();
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws the ripple from the touch point, clipped to the circle
        if (animator != null && animator.isRunning()) {
            // save and restore keep the circular clip from applying to what super.dispatchDraw
            // draws afterwards.
            canvas.save();
            canvas.clipPath(circlePath);
            canvas.drawCircle(touchPoint.x, touchPoint.y, rippleRadius, ripplePaint);
            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The center moves on every down event, but a ripple that is already running is
                // not restarted.
                touchPoint.set(event.getX(), event.getY());
                if (animator != null && !animator.isRunning()) {
                    animator.start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After cancel the animator is no longer running, so both the ripple and the
                // pressed fill stop on the next redraw.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    ripplePaint.setAlpha(0);
                    postInvalidate();
                }
                break;
        }

        // Passing the event on keeps normal touch and click handling.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circlePath == null)
            updateCircle(getMeasuredWidth(), getMeasuredHeight());

        // This draws the coloured circle (behind everything)
        if (animator != null && animator.isRunning())
            canvas.drawPath(circlePath, pressedPaint);
        else
            canvas.drawPath(circlePath, fillPaint);

        // The image is drawn after the circle, so it sits on top of the fill.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In square mode the width spec's size is used for both sides, ignoring the height spec
        // and the spec modes; for example 300 gives 300x300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (forceSquare)
            setMeasuredDimension(width, width);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCircle(w, h);
    }

    public void setBackgroundCircleColor(int color) {
        // Derives the ripple and pressed shades from the new color with the same factors init
        // uses.
        if (fillPaint != null) {
            fillPaint.setColor(color);
            ripplePaint.setColor(darken(color, 0.8f));
            pressedPaint.setColor(darken(color, 0.9f));
            postInvalidate();
        }
    }
}
