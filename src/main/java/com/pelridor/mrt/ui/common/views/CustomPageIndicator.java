/*
 * Shows a row of dot images, one per page, and highlights one of them. setupPageIndicators must
 * run first to create the views; setSelected then sets every dot to the unselected image and the
 * chosen one to the selected image.
 */
package com.pelridor.mrt.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draneria.spg.R;

public class CustomPageIndicator extends LinearLayout {

    private ImageView[] mIndicatorImageViews;

    public CustomPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates numItems wrap-content ImageViews, each with the same left and right margin taken
     * from the page_indicator_margin dimension; zero items leaves an empty array.
     */
    public void setupPageIndicators(int numItems) {
        mIndicatorImageViews = new ImageView[numItems];
        for (int i = 0; i < numItems; i++) {
            mIndicatorImageViews[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // set spacing
            int spacing = (int) getResources().getDimension(R.dimen.page_indicator_margin);
            lp.setMargins(spacing, 0, spacing, 0);
            mIndicatorImageViews[i].setLayoutParams(lp);
            mIndicatorImageViews[i].setTag(false);
            mIndicatorImageViews[i].setImageResource(R.drawable.page_indicator_unselected);
            addView(mIndicatorImageViews[i]);
        }
        // Raises this layout within its parent's child order so the dots draw above overlapping
        // siblings.
        bringToFront();
    }

    /**
     * An int overload, separate from View.setSelected(boolean). Negative numbers, numbers past the
     * last dot, and calls made before setup are all ignored.
     */
    public void setSelected(int pageNumber) {
        if (pageNumber > -1) {
            if (mIndicatorImageViews != null && mIndicatorImageViews.length > pageNumber) {
                // reset unselected icons
                for (ImageView iv : mIndicatorImageViews) {
                    iv.setImageResource(R.drawable.page_indicator_unselected);
                }
                mIndicatorImageViews[pageNumber].setImageResource(R.drawable.page_indicator_selected);
            }
        }
    }
}
