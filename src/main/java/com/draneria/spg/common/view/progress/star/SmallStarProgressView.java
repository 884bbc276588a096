/*
 * Draws one small star filled to a progress value. A tinted background image sits beneath a
 * foreground image that setProgress replaces with a quarter, half, three-quarter or full star. All
 * three constructors funnel into initView, which inflates the small-star layout, finds the two
 * ImageViews and applies default tints. setProgress scales the percentage to a fraction and looks
 * it up in the static starLevels table. When the none level results, it shows a transparent
 * drawable instead. The class is package-private, so only code in this package can reference it
 * directly.
 */
package com.draneria.spg.common.view.progress.star;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draneria.spg.R;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.view.progress.ProgressIndicator;

import java.util.ArrayList;
import java.util.List;

class SmallStarProgressView extends FrameLayout implements ProgressIndicator {

    private ImageView foregroundStar;
    private ImageView backgroundStar;

    /**
     * One transparent drawable shared across instances, used when the star has no fill.
     */
    private static final Drawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Five levels in ascending order from 0 to 1 in quarters, built once by the static block. The
     * 0 level's none drawable is the id setProgress compares against.
     */
    private static List<StarLevel> starLevels = new ArrayList<StarLevel>();

    static {
        starLevels.add(new StarLevel(R.drawable.star_small_none, 0.0f));
        starLevels.add(new StarLevel(R.drawable.star_small_onefourth, 0.25f));
        starLevels.add(new StarLevel(R.drawable.star_small_half, 0.5f));
        starLevels.add(new StarLevel(R.drawable.star_small_threefourths, 0.75f));
        starLevels.add(new StarLevel(R.drawable.star_small_filled, 1.0f));
    }

    public SmallStarProgressView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public SmallStarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SmallStarProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Inflating before findViewById is required; the two lookups would return null otherwise.
     * attrs and defStyleAttr are not used here.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_star_progress, this);

        backgroundStar = (ImageView)findViewById(R.id.star_progress_background_star);
        foregroundStar = (ImageView)findViewById(R.id.star_progress_foreground_star);

        // Clearing the background keeps the frame itself from drawing anything behind the stars.
        setBackground(null);
        // Starting tints come from color resources: the back star gets progress_background_color
        // and the front star gets control_background.
        ViewUtils.tintDrawable(backgroundStar.getDrawable(), ContextCompat.getColor(context, R.color.progress_background_color));
        ViewUtils.tintDrawable(foregroundStar.getDrawable(), ContextCompat.getColor(context, R.color.control_background));
    }

    @Override
    public void setProgress(int progress) {
        // A progress of 75 becomes 0.75 and matches the three-fourths level. Values between
        // levels, and the none fallback, are settled inside drawableForProgress.
        int drawableId = StarLevel.drawableForProgress(((float)progress)/100.0f, starLevels, R.drawable.star_small_none);
        // The none result is never drawn as a resource; the transparent drawable takes its place
        // so the background star alone is visible.
        if (drawableId == R.drawable.star_small_none) {
            ViewUtils.setImage(foregroundStar, emptyDrawable);
        } else {
            ViewUtils.setImage(foregroundStar, ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    @Override
    public void setProgressBackgroundColor(int color) {
        ViewUtils.tintDrawable(backgroundStar.getDrawable(), color);
    }

    @Override
    public void setProgressColor(int color) {
        // Applies to the foreground drawable currently set, so a color set before setProgress acts
        // on the layout's original image.
        ViewUtils.tintDrawable(foregroundStar.getDrawable(), color);
    }
}
