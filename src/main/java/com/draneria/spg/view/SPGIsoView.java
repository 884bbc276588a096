/*
 * Draws a filled parallelogram behind a single centered text label. The constructor reads the fill
 * color, slant angle and label side padding from styled attributes, builds the label from the same
 * attribute set and prepares the paint. onDraw turns the angle into a horizontal offset between
 * the top and bottom edges, while onMeasure sizes the view around the label.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.draneria.spg.R;
import com.torlator.ui.brfont.BRFontTextView;

public class SPGIsoView extends FrameLayout {

    private BRFontTextView label;

    private int isoColor;
    private int isoAngle;
    private Paint paint;

    public SPGIsoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int pad = 0;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SPGIsoView, 0, 0);

        try {
            isoColor = a.getColor(R.styleable.SPGIsoView_isoColor, 0);
            isoAngle = a.getInteger(R.styleable.SPGIsoView_isoAngle, 0);
            pad = (int) a.getDimension(R.styleable.SPGIsoView_isoPadding, 0);
        }
        finally {
            a.recycle();
        }

        label = new BRFontTextView(context, attrs);
        label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        label.setPadding(pad, 0, pad, 0);
        // -1 is View.NO_ID; the label is built from this view's attribute set, so this clears any
        // id it took from there.
        label.setId(-1);
        label.setGravity(Gravity.CENTER);

        addView(label);

        initPaint();

        // FrameLayout skips onDraw by default, so without this the parallelogram is never painted.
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

    /**
     * Multiples of 180 degrees are special-cased because their tan is zero and its reciprocal
     * infinite. Example on a 40 px tall view: 45 degrees gives a = 40, so the top edge starts 40
     * px right of the bottom one; 135 gives -40, slanting the other way; 90 gives 0, a plain
     * rectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // the angle is given in degrees from horizontal
        // tan = 1 / a  ==>  tan * a = 1  ==>  a = 1 / tan
        final int a = isoAngle % 180 == 0 ? 0 : (int) ((1 / Math.tan(Math.toRadians(isoAngle))) * (double) getMeasuredHeight());

        final int top = 0;
        final int left = 0;
        final int bottom = getMeasuredHeight() - 1;
        final int right = getMeasuredWidth() - 1;

        Path p = new Path();

        // if the # is > 0, it goes 'up' so that the bottom left is indented
        if(a > 0) {
            p.moveTo(left, bottom);
            p.lineTo(left + a, top);
            p.lineTo(right, top);
            p.lineTo(right - a, bottom);
        }
        else {
            // For a = -40 the corners are (40, bottom), (0, 0), (right - 40, 0) and (right,
            // bottom).
            p.moveTo(left - a, bottom);
            p.lineTo(left, top);
            p.lineTo(right + a, top);
            p.lineTo(right, bottom);
        }
        p.close();

        // The shape is painted before the framework draws the children, so the label lies on top
        // of it.
        canvas.drawPath(p, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        label.measure(widthMeasureSpec, heightMeasureSpec);

        int width = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth() + label.getMeasuredWidth(), widthMeasureSpec, label.getMeasuredWidthAndState());
        int height = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight() + label.getMeasuredHeight(), heightMeasureSpec, label.getMeasuredHeightAndState());
        setMeasuredDimension(width, height);
    }

    public void setIsoAngle(int isoAngle) {
        this.isoAngle = isoAngle;
        invalidate();
        requestLayout();
    }

    public void setIsoColor(int isoColor) {
        this.isoColor = isoColor;
        // The paint holds its own color value, so onDraw only sees the change once it is set here.
        paint.setColor(this.isoColor);
        invalidate();
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        this.label.setTypeface(typeface);
    }

    @Override
    public void setVisibility(int vis) {
        super.setVisibility(vis);
        // keep the label's visibility in step with this view
        if(this.label != null) {
            this.label.setVisibility(vis);
        }
    }
}
