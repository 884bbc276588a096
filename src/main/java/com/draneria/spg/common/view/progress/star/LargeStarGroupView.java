/*
 * Builds a row of five large star indicators for the MultiProgressView base class. The
 * addProgressViews override inflates a five-large-star layout into this view and hands the star
 * views to the base class through the supplied list.
 */
package com.draneria.spg.common.view.progress.star;

import android.content.Context;
import android.util.AttributeSet;

import com.draneria.spg.R;
import com.draneria.spg.common.view.progress.MultiProgressView;
import com.draneria.spg.common.view.progress.ProgressIndicator;

import java.util.List;

public class LargeStarGroupView extends MultiProgressView {

    public LargeStarGroupView(Context context) {
        super(context);
    }

    public LargeStarGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeStarGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addProgressViews(Context context, AttributeSet attrs, int defStyleAttr,
                                  List<ProgressIndicator> progressViews) {
        inflate(context, R.layout.view_five_large_stars, this);

        // Each cast assumes the layout's star id is a view implementing ProgressIndicator;
        // otherwise a ClassCastException is thrown. Adding star_1 through star_5 in turn fixes the
        // list order the base class receives.
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_1)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_2)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_3)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_4)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_5)));
    }
}
