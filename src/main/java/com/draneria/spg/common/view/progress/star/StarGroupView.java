/*
 * Builds a row of five small star indicators for the MultiProgressView base class. Its
 * addProgressViews override inflates the five-star layout into this view and fills the given list
 * with the star views, from first to last.
 */
package com.draneria.spg.common.view.progress.star;

import android.content.Context;
import android.util.AttributeSet;

import com.draneria.spg.R;
import com.draneria.spg.common.view.progress.MultiProgressView;
import com.draneria.spg.common.view.progress.ProgressIndicator;

import java.util.List;

public class StarGroupView extends MultiProgressView {

    public StarGroupView(Context context) {
        super(context);
    }

    public StarGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addProgressViews(Context context, AttributeSet attrs, int defStyleAttr,
                                  List<ProgressIndicator> progressViews) {
        // The layout is inflated into this view itself, so the findViewById calls below find its
        // star children.
        inflate(context, R.layout.view_five_stars, this);

        // Every id must name a view implementing ProgressIndicator, or the cast throws. The order
        // added here is the order in the list.
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_1)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_2)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_3)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_4)));
        progressViews.add(((ProgressIndicator)findViewById(R.id.star_5)));
    }
}
