/*
 * A FrameLayout that keeps a fixed width-to-height ratio when exactly one side of its layout
 * params is wrap_content. Every constructor forwards to init, which reads the optional
 * widthToHeightRatio attribute into mWidthToHeightRatio; onMeasure then derives the wrapping side
 * from the other one and measures the children with both sizes exact.
 */
package com.pelridor.mrt.core.network.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelridor.mrt.R;
import com.pelridor.mrt.core.logging.Log2;

public class FixedAspectRatioFrameLayout extends FrameLayout
{
    private static final float DEFAULT_WIDTH_TO_HEIGHT_RATIO = 1.0f; // 1:1
    private static final String LOG_TAG = FixedAspectRatioFrameLayout.class.getSimpleName();

    /**
     * Width divided by height; a value of 2 makes the view twice as wide as it is tall.
     */
    private float mWidthToHeightRatio;

    public FixedAspectRatioFrameLayout(Context context)
    {
        super(context);
        init(context, null, 0, 0);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument superclass constructor exists only from Lollipop on, so this constructor
     * may be called only on those releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts from the 1:1 default so views built in code, with no attributes, still have a usable
     * ratio.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        mWidthToHeightRatio = DEFAULT_WIDTH_TO_HEIGHT_RATIO;

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout, defStyleAttr, defStyleRes);
            // If the attribute is absent, the 1:1 default stays.
            mWidthToHeightRatio = a.getFloat(R.styleable.FixedAspectRatioFrameLayout_widthToHeightRatio, DEFAULT_WIDTH_TO_HEIGHT_RATIO);
            // The TypedArray has to be recycled once read, because the platform reuses these
            // arrays.
            a.recycle();
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();

            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Width is the fixed side when only height wraps: width 300 with ratio 1.5 gives
            // height (int)(300 / 1.5) = 200; fractions are cut off, so 100 / 3 gives 33.
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                measuredHeight = (int) (measuredWidth / mWidthToHeightRatio);
            }
            else if ((layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                measuredWidth = (int) (measuredHeight * mWidthToHeightRatio);
            }

            // getSize ignores the incoming mode, so an AT_MOST limit is used as the size and then
            // forced EXACTLY for both sides.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
        catch(Exception e)
        {
            // Any failure here, including a null from getLayoutParams on a view with no layout
            // params, falls back to the framework's measurement with the original specs.
            Log2.error(LOG_TAG, "SpinnerAdapterProxy ", e);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
