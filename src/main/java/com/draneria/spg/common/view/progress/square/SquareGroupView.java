/*
 * Builds a MultiProgressView with five square indicators by inflating a layout and registering its
 * squares in order, so square 1 fills first. With five indicators, the float form of setProgress
 * takes values from 0 to 5. The int form takes a percentage in which each square holds 20.
 */
package com.draneria.spg.common.view.progress.square;

import android.content.Context;
import android.util.AttributeSet;

import com.draneria.spg.R;
import com.draneria.spg.common.view.progress.MultiProgressView;
import com.draneria.spg.common.view.progress.ProgressIndicator;

import java.util.List;

/**
 * Displays 5 square progress views. When setting a progress value, each square is filled
 * (starting from square 1) up to some percent of a square or completely filled.
 */
public class SquareGroupView extends MultiProgressView {
    public SquareGroupView(Context context) {
        super(context);
    }

    public SquareGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addProgressViews(final Context context, final AttributeSet attrs, final int defStyleAttr, final List<ProgressIndicator> progressViews) {
        // Called from the MultiProgressView constructor before its attributes are read, so the
        // squares are in place when the initial progress and colors are applied.
        inflate(context, R.layout.view_five_squares, this);
        progressViews.add((SquareProgressView) findViewById(R.id.square_1));
        progressViews.add((SquareProgressView) findViewById(R.id.square_2));
        progressViews.add((SquareProgressView) findViewById(R.id.square_3));
        progressViews.add((SquareProgressView) findViewById(R.id.square_4));
        progressViews.add((SquareProgressView) findViewById(R.id.square_5));
    }
}
