/*
 * Fills its area with a slanted four-sided shape in a styled color and lays one centered TextView
 * on top, built from the same XML attributes. The angle sets how far the top edge shifts sideways
 * relative to the bottom. onMeasure sizes the view around the text plus padding, and onDraw paints
 * the shape before the child is drawn.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.AppResourceIds;

/**
 * Custom View to include angle drawing and text rendering
 */

public class SPGIsoView extends FrameLayout {

    private Paint paint;
    private int isoColor;
    private int isoAngle;
    private TextView textView;

    public SPGIsoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, AppResourceIds.StyleableAttrs.SPGIsoView, 0, 0);
        int padding;

        try {
            // Style
            isoColor = a.getColor(1, 0);
            isoAngle = a.getInteger(0, 0);

            // Padding
            padding = (int) a.getDimension(2, 0);
        } finally {
            a.recycle();
        }
        // Create the TextView with the XML attributes
        textView = new TextView(context, attrs);
        // Fix layout params, padding and gravity of our TextView
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setPadding(padding, 0, padding, 0);
        // View.NO_ID, so the child does not carry an id read from the shared attrs.
        textView.setId(-1);
        textView.setGravity(Gravity.CENTER);
        // Add the TextView
        addView(textView);

        // Create and set Paint variable
        initPaint();
        // FrameLayout skips onDraw by default; without this call the shape is never painted.
        setWillNotDraw(false);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(isoColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public int getIsoAngle() {
        return isoAngle;
    }

    public int getIsoColor() {
        return isoColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calculate iso path points
        int h = isoAngle % 180 == 0 ? 0 : (int)((1 / Math.tan(Math.toRadians(isoAngle)))*getMeasuredHeight());
        int l = 0;
        int r = getMeasuredWidth() - 1;
        int t = 0;
        int b = getMeasuredHeight() -1;

        // Draw angled shape
        Path path = new Path();
        // A positive shift leans the top edge right, running from (h, t) to the right edge, with
        // the bottom ending at r - h. Zero or negative shifts lean left instead, and zero gives a
        // plain rectangle.
        if (h > 0) {
            path.moveTo(l, b);
            path.lineTo(l + h, t);
            path.lineTo(r, t);
            path.lineTo(r - h, b);
        } else {
            path.moveTo(l - h, b);
            path.lineTo(l, t);
            path.lineTo(r + h, t);
            path.lineTo(r, b);
        }
        path.close();
        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the child TextView
        int childMeasuredState = 0;
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        // The child's width state carries flags such as MEASURED_STATE_TOO_SMALL into this view's
        // measured width.
        childMeasuredState = combineMeasuredStates(childMeasuredState, textView.getMeasuredWidthAndState());

        // Set our dimension
        setMeasuredDimension(resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth() +
                            textView.getMeasuredWidth(),
                            widthMeasureSpec, childMeasuredState),
                resolveSizeAndState(getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight() +
                                textView.getMeasuredHeight(),
                        heightMeasureSpec, textView.getMeasuredHeightAndState()));
    }


    public void setIsoAngle(int isoAngle) {
        this.isoAngle = isoAngle;
        invalidate();
        requestLayout();
    }

    public void setIsoColor(int isoColor) {
        this.isoColor = isoColor;
        // The Paint was built with the old color, so it is updated here for the next draw.
        paint.setColor(this.isoColor);
        invalidate();
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        this.textView.setTypeface(typeface);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers calls made before the constructor has created textView.
        if (this.textView != null) textView.setVisibility(visibility);
    }
}
