package com.pelridor.mrt.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelridor.mrt.StyleableAttrs;
import com.draneria.spg.R;

/**
 * Layout that adds a shdaow to it's background.
 * The shadow does not lie inside of the view, but around it.<br/><br/>
 *
 * Advantage:<br/><br/>
 * - Because shadow is actually inside a drawable there is no need for an additional view for the shadow <br/>
 *
 * <br/>Disadvantages:<br/><br/>
 *
 * - Background not settable in xml<br/>
 *
 **/
public class ShadowLayout extends FrameLayout
{
    private float mCornerRadius;
    private float mShadowRadius;
    private float mDx;
    private float mDy;
    private int mShadowColor;
    private boolean mInvalidateShadowOnSizeChanged = true;
    private boolean mForceInvalidateShadow = false;
    private boolean mShadowIsVisible = true;
    private boolean mRestrictLeftRightShadowToHalf = false;

    public ShadowLayout(Context context)
    {
        super(context);
        initView(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Returning 0 keeps the background bitmap from setting a minimum size. FrameLayout's default
     * takes the background's minimum width, so the view could never shrink below the size its last
     * shadow bitmap was made for.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so no shadow is made until the view
        // has area.
        if ((w > 0 && h > 0))
        {
            // Clearing the force flag here stops onLayout from building the same bitmap a second
            // time in this pass.
            if (getBackground() == null || mInvalidateShadowOnSizeChanged || mForceInvalidateShadow)
            {
                // Invalidate shadow
                mForceInvalidateShadow = false;
                setBackgroundCompat(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // invalidateShadow may not change the size, so onSizeChanged won't run. This path rebuilds
        // the shadow from the current bounds.
        if (mForceInvalidateShadow && right - left > 0 && bottom - top > 0)
        {
            mForceInvalidateShadow = false;
            setBackgroundCompat(right - left, bottom - top);
        }
    }

    /**
     * In case shadow changes depending on the size of the view (eg. shade) this must be true. Otherwise false
     * @param invalidateShadowOnSizeChanged
     */
    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged)
    {
        mInvalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    /**
     * Call this to force a view to update its drawable shadow. This could be used if you have a dynamic layout
     * and want to update the shadow after layout changes. Shouldn't be called too often because it could be a
     * costly operation
     */
    public void invalidateShadow()
    {
        // requestLayout makes onLayout run so the flag is used, and invalidate redraws with the
        // new background.
        mForceInvalidateShadow = true;
        requestLayout();
        invalidate();
    }

    /**
     * Sets whether or not for this ShadowLayout the shadow should be visible
     * @param shadowIsVisible true if the shadow should be displayed, false otherwise
     */
    public void setShadowIsVisible(boolean shadowIsVisible)
    {
        // Only a real change rebuilds the shadow, because each rebuild allocates a new bitmap.
        if (mShadowIsVisible != shadowIsVisible) {
            mShadowIsVisible = shadowIsVisible;
            invalidateShadow();
        }
    }

    /**
     * Initialize the view
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs)
    {
        // set content padding
        initAttributes(context, attrs);
        // The padding keeps children clear of the shadow. For example, radius 8 and |dx| 4 give 12
        // on the left and right, and |dy| 2 gives 10 on the top and bottom; the int cast drops
        // fractions. This needs initAttributes to have run first.
        final int vPadding = (int) (mShadowRadius + Math.abs(mDx));
        final int hPadding = (int) (mShadowRadius + Math.abs(mDy));
        setPadding(vPadding, hPadding, vPadding, hPadding);

    }

    /**
     * Initialize view attributes and set them to actual view
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray attr = getTypedArray(context, attrs, StyleableAttrs.FontStyleables.ShadowLayout);
        // Without a typed array all dimensions stay 0, which gives no padding and no visible
        // shadow.
        if (attr == null)
        {
            return;
        }
        try
        {
            mCornerRadius = attr.getDimension(R.styleable.ShadowLayout_slCornerRadius, 0);
            mShadowRadius = attr.getDimension(R.styleable.ShadowLayout_slShadowRadius, 0);
            mDx = attr.getDimension(R.styleable.ShadowLayout_slDx, 0);
            mDy = attr.getDimension(R.styleable.ShadowLayout_slDy, 0);
            mShadowColor = attr.getColor(R.styleable.ShadowLayout_slShadowColor, getResources().getColor(R.color.navigation_shadow));
            mRestrictLeftRightShadowToHalf = attr.getBoolean(R.styleable.ShadowLayout_slRestrictLeftRightShadowToHalf, false);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if a read throws.
            attr.recycle();
        }
    }

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr)
    {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    /**
     * Sets the generated shadow drawable on view background
     * @param w
     * @param h
     */
    private void setBackgroundCompat(int w, int h)
    {
        // A hidden shadow still gets a bitmap, drawn transparent, so the background is always
        // replaced.
        final int shadowColor = mShadowIsVisible ? mShadowColor : Color.TRANSPARENT;
        Bitmap bitmap = createShadowBitmap(w, h, mCornerRadius, mShadowRadius, mDx, mDy, shadowColor, 0);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // setBackground only exists from API 16; older levels need the deprecated call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    /**
     * Generate a drawable with a shadow
     *
     * @param width        The width of the shadow bitmap
     * @param height       The height of the shadow bitmap
     * @param cornerRadius Radius of the corners
     * @param shadowRadius The size of the shadow
     * @param dx           Shadow offset in x direction
     * @param dy           Shadow offset in y direction
     * @return Bitmap with shadow
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor)
    {
        // ALPHA_8 stores only alpha per pixel, a quarter of the memory of ARGB_8888.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);
        // The inset by shadowRadius keeps the blur inside the bitmap. Both offset branches then
        // inset by |d| on both sides, so the sign doesn't matter. For example, 200x100 with radius
        // 8, dx 0 and dy 4 gives (8, 12, 192, 88).
        RectF shadowRect = new RectF(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);

        if (dy > 0)
        {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        }
        else if (dy < 0)
        {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0)
        {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        }
        else if (dx < 0)
        {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        if (mRestrictLeftRightShadowToHalf) {
            // This moves each side in by half the current left inset. With left 12 and right 188,
            // the rect becomes 18 to 182.
            float offsetLeftRight = shadowRect.left / 2f;
            shadowRect.left += offsetLeftRight;
            shadowRect.right -= offsetLeftRight;
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // setBackgroundCompat always passes 0 here, so only the shadow layer gives the bitmap
        // content.
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // If in edit mode, we will not show the shader as it is not supported properly by the layout editor
        if (!isInEditMode())
        {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }
}
