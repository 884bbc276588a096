/*
 * An ImageView that derives one side from the other using a width-to-height ratio, read from the
 * widthToHeightRatio attribute or left at 1:1. The constructors all run init, and onMeasure
 * applies the ratio only when layout params exist and exactly one of their dimensions is
 * wrap_content.
 */
package com.pelridor.mrt.core.network.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelridor.mrt.R;

public class FixedAspectRatioImageView extends ImageView
{
    private static final float DEFAULT_WIDTH_TO_HEIGHT_RATIO = 1.0f; // 1:1
    private static final String LOG_TAG = FixedAspectRatioImageView.class.getSimpleName();

    /**
     * Width divided by height, set once in init and read by every onMeasure pass.
     */
    private float mWidthToHeightRatio;

    public FixedAspectRatioImageView(Context context)
    {
        super(context);
        init(context, null, 0, 0);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Needs API level 21, where ImageView gained the four-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedAspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor ends here, so the ratio is 1:1 unless the XML attribute supplies another
     * value.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        mWidthToHeightRatio = DEFAULT_WIDTH_TO_HEIGHT_RATIO;

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioImageView, defStyleAttr, defStyleRes);
            // Without the attribute the ratio stays 1:1.
            mWidthToHeightRatio = a.getFloat(R.styleable.FixedAspectRatioImageView_widthToHeightRatio, DEFAULT_WIDTH_TO_HEIGHT_RATIO);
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

            // Missing layout params are checked here rather than left to the catch, and lead to
            // the default ImageView measurement.
            if (layoutParams != null)
            {
                // Height follows width: a view 480 wide with ratio 1.6 gets height (int)(480 /
                // 1.6) = 300.
                if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
                {
                    measuredHeight = (int) (measuredWidth / mWidthToHeightRatio);
                }
                else if ((layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
                {
                    measuredWidth = (int) (measuredHeight * mWidthToHeightRatio);
                }

                // Both sides are passed as EXACTLY, so ImageView's own measurement keeps the image
                // inside this box.
                super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));

            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        catch(Exception e)
        {

        }
    }
}
