/*
 * Measures as a LinearLayout whose height is the parent's offered height plus a pixel offset. Each
 * constructor reads that offset from the theme's styled attributes, and onMeasure adds it to the
 * offered height.
 */
package com.draneria.spg;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stretches itself past the height its parent offers by a styled pixel offset.
 */
public class LinearLayoutBiggerThanHeight extends LinearLayout {
	private int pixelOffset;

	public LinearLayoutBiggerThanHeight(Context context) {
		super(context);
		readAttributes(context, null, 0);
	}

	public LinearLayoutBiggerThanHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public LinearLayoutBiggerThanHeight(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.LinearLayoutBiggerThanHeight, 0, 0);

        try {
            // The value at index 0 of the styleable array. If the attribute is absent the offset
            // is 0, and the view measures like a plain LinearLayout.
            pixelOffset = a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
	}
	
	public int getPixelOffset() {
		return pixelOffset;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int newHeight = height + pixelOffset;
		
		// The children are measured against exactly the enlarged height, whatever mode the
		// parent's spec had.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
		
		// For example, an offered 800 px with a 120 px offset gives 920 px. The width is the
		// offered size taken as is, without honouring the spec mode.
		setMeasuredDimension(width, height + pixelOffset);
	}

}
