package com.torlator.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Fills the parent's width and derives its height from the width-to-height ratio of the layout
 * params last passed in.
 */
public class BRFillWidthFrameLayout extends FrameLayout {

	float savedWidth = -1;
	float savedHeight = -1;

	public BRFillWidthFrameLayout(Context context) {
		super(context);
	}

	public BRFillWidthFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BRFillWidthFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs after every setLayoutParams, so the ratio always comes from the most recently supplied
	 * size, captured before it is overwritten. Params that already hold the fill and wrap values
	 * keep the previously saved ratio.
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
		// For example, params of 300x150 and a measured width of 600 give a height of 300.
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
