package com.torlator.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Spans the parent's width and keeps the height proportional to the width and height given in its
 * last layout params.
 */
public class BRFillWidthRelativeLayout extends RelativeLayout {

	float savedWidth = -1;
	float savedHeight = -1;

	public BRFillWidthRelativeLayout(Context context) {
		super(context);
	}

	public BRFillWidthRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BRFillWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs on each setLayoutParams call; the requested size is stored first, unless it already is
	 * the MATCH_PARENT and WRAP_CONTENT pair set here, then replaced with that pair.
	 */
	private void applyFillWidth() {
		// save the original width an height so that we can force a specific
		// view/image aspect ratio
		if (getLayoutParams().width != LayoutParams.MATCH_PARENT
				|| getLayoutParams().height != LayoutParams.WRAP_CONTENT) {
			savedWidth = getLayoutParams().width;
			savedHeight = getLayoutParams().height;
		}

		getLayoutParams().width = LayoutParams.MATCH_PARENT;
		getLayoutParams().height = LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getLayoutParams().width = LayoutParams.MATCH_PARENT;
		getLayoutParams().height = LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// grab the measured width, then use it to scale the height to maintain
		// the desired aspect ratio
		int width = getMeasuredWidth();
		// Example: params of 400x100 with a measured width of 800 yield a height of 200.
		int height = (int) ((savedHeight / savedWidth) * width);

		// set it
		setMeasuredDimension(width, height);
		// then measure the children based on the new measurement
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				measureChildWithMargins(getChildAt(i), widthSpec, 0, heightSpec, 0);
			}
		}
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		applyFillWidth();
	}
}
