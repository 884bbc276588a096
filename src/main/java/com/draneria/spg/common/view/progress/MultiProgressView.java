/*
 * Spreads a single progress value across a row of indicators, filling them in list order, so each
 * indicator is full, partly full or empty. Subclasses add their indicators to progressViews in
 * addProgressViews. That method runs from this class's constructor, before any subclass field is
 * initialized. The constructor then reads an initial progress and two colors from attributes and
 * applies them to every indicator. Both public setProgress overloads turn their input into
 * per-indicator percentages and end in the varargs version, which zeroes any indicator that has no
 * value.
 */
package com.draneria.spg.common.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.util.ProgressHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for a collection of Progress Indicators. Provides a base API to set the colors and
 * setting their (collective) progress
 */
public abstract class MultiProgressView extends LinearLayout implements ProgressHelper.ProgressTarget {
    /**
     * Filled by addProgressViews during construction; its order is the fill order.
     */
    protected List<ProgressIndicator> progressViews = new ArrayList<>();

    public MultiProgressView(final Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public MultiProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public MultiProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    protected void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Indicators must exist before any progress or color below is applied.
        addProgressViews(context, attrs, defStyleAttr, progressViews);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.MultiProgressView, 0, 0);

        int initialProgress;
        float initialProgressPercent;
        int defaultColor;
        int defaultBackgroundColor;
        try {
            initialProgress = attributes.getInt(3, 0);
            initialProgressPercent = attributes.getFloat(2, 0);
            defaultColor = attributes.getColor(1, ContextCompat.getColor(context, R.color.control_background));
            defaultBackgroundColor = attributes.getColor(0, ContextCompat.getColor(context, R.color.progress_background_color));
        } finally {
            attributes.recycle();
        }

        // The float attribute wins over the int one, and each goes to the matching setProgress
        // overload: the float counts filled indicators and the int is a percentage of the whole
        // row.
        if (initialProgressPercent != 0) {
            setProgress(initialProgressPercent);
        } else if (initialProgress != 0) {
            setProgress(initialProgress);
        }

        for (ProgressIndicator indicator : progressViews) {
            indicator.setProgressColor(defaultColor);
            indicator.setProgressBackgroundColor(defaultBackgroundColor);
        }
    }

    protected abstract void addProgressViews(final Context context, final AttributeSet attrs, final int defStyleAttr, final List<ProgressIndicator> progressViews);

    public void setGroupProgressBackgroundColor(@ColorInt int color) {
        if (progressViews != null) {
            for (ProgressIndicator indicatorView : progressViews) {
                indicatorView.setProgressBackgroundColor(color);
            }
        }
    }

    public void setGroupProgressColor(@ColorInt int color) {
        if (progressViews != null) {
            for (ProgressIndicator indicatorView : progressViews) {
                indicatorView.setProgressColor(color);
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        int totalProgressCount = -1;
        // Values above the indicator count are ignored; the size is assigned inside the condition
        // and then used to size the list.
        if (progressViews != null && progress <= (totalProgressCount = progressViews.size())) {
            // With five indicators, 3.5 gives three values of 100 and then (int) (100 * 0.5) = 50;
            // the fifth indicator gets 0 in the varargs overload.
            int completelyFilledProgressIndicators = (int) progress;
            float currentProductFilledPercent = progress - completelyFilledProgressIndicators;
            List<Integer> progressValues = new ArrayList<>(totalProgressCount);
            for (int i = 0; i < completelyFilledProgressIndicators; i++) {
                progressValues.add(100);
            }
            // Always appended, so 5.0 yields five values of 100 plus a 0 that the varargs overload
            // ignores because it stops at the indicator count.
            progressValues.add((int) (100 * currentProductFilledPercent));
            setProgress(progressValues);
        }
    }

    public void setProgress(int progress) {
        int totalProgressCount;
        if (progressViews != null) {
            totalProgressCount = progressViews.size();
            List<Integer> progressValues = new ArrayList<>(totalProgressCount);
            // Share of the total held by each indicator: 100 / 5 = 20 for five indicators.
            int rating = (int) (100.0F / totalProgressCount);
            // For five indicators, 70 gives 70 / 20 = 3 full indicators and a remainder of 10,
            // which becomes 10 * 100 / 20 = 50 percent for the fourth.
            int filledProgressViewCount = rating != 0 ? (progress / rating) : 0;
            int currentProductFilled = progress % rating;
            for (int i = 0; i < filledProgressViewCount; i++) {
                progressValues.add(100);
            }
            if (currentProductFilled != 0) {
                // percent of the next indicator that is filled
                progressValues.add(currentProductFilled * 100 / rating);
            }
            setProgress(progressValues);
        }
    }

    protected void setProgress(List<Integer> progressValues) {
        if (progressValues != null) {
            setProgress(progressValues.toArray(new Integer[progressValues.size()]));
        }
    }

    protected void setProgress(Integer... progressValues) {
        if (progressViews != null) {
            for (int i = 0; i < progressViews.size(); i++) {
                ProgressIndicator indicatorView = progressViews.get(i);
                // Indicators past the end of the array, or with a null value, are reset to 0 so no
                // earlier progress remains on them.
                if (i < progressValues.length && progressValues[i] != null) {
                    indicatorView.setProgress(progressValues[i]);
                } else {
                    indicatorView.setProgress(0);
                }
            }
        }
    }
}
