/*
 * Draws one large star whose fill follows a 0–100 progress value, with a tinted background star
 * under a foreground star whose image is swapped in quarter steps. Each constructor runs initView,
 * which inflates the two-star layout, keeps both ImageViews and gives them default tints.
 * setProgress turns the value into a fraction and looks up a drawable in the shared starLevels
 * table. It shows a transparent drawable when the empty level is picked. The two color setters
 * retint whichever drawables the stars hold at that moment.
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

public class LargeStarProgressView extends FrameLayout implements ProgressIndicator {

    private ImageView foregroundStar;
    private ImageView backgroundStar;

    /**
     * Static, so one transparent drawable is shared by every instance. It stands in for the
     * foreground whenever the star is empty.
     */
    private static final Drawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Fractions rise 0, 0.25, 0.5, 0.75, 1, each with its large-star drawable, except that 0 uses
     * the small-star none drawable. setProgress tests for that none drawable by id.
     */
    private static List<StarLevel> starLevels = new ArrayList<StarLevel>();

    static {
        starLevels.add(new StarLevel(R.drawable.star_small_none, 0.0f));
        starLevels.add(new StarLevel(R.drawable.star_large_one_fourth, 0.25f));
        starLevels.add(new StarLevel(R.drawable.star_large_half, 0.5f));
        starLevels.add(new StarLevel(R.drawable.star_large_three_fourths, 0.75f));
        starLevels.add(new StarLevel(R.drawable.star_large_filled, 1.0f));
    }

    public LargeStarProgressView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public LargeStarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LargeStarProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the FrameLayout constructor so findViewById can reach the inflated children.
     * attrs and defStyleAttr are passed in but not read.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_large_star_progress, this);

        backgroundStar = (ImageView)findViewById(R.id.star_progress_background_star);
        foregroundStar = (ImageView)findViewById(R.id.star_progress_foreground_star);

        // Removing the view's own background leaves only the two star images visible.
        setBackground(null);
        // Tints act on the drawables the layout gave each ImageView: the progress background color
        // for the back star and the control background color for the front one.
        ViewUtils.tintDrawable(backgroundStar.getDrawable(), ContextCompat.getColor(context, R.color.progress_background_color));
        ViewUtils.tintDrawable(foregroundStar.getDrawable(), ContextCompat.getColor(context, R.color.control_background));
    }

    @Override
    public void setProgress(int progress) {
        // Progress is divided by 100 as a float, so 50 gives 0.5 and 37 gives 0.37.
        // drawableForProgress chooses among the levels for in-between values and falls back to the
        // none drawable.
        int drawableId = StarLevel.drawableForProgress(((float)progress)/100.0f, starLevels, R.drawable.star_small_none);
        // Whether the none drawable was matched or returned as the fallback, it is replaced by the
        // transparent drawable so only the background star shows.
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
        // This tints whatever drawable the foreground holds now, which after setProgress can be a
        // freshly loaded resource or the transparent one.
        ViewUtils.tintDrawable(foregroundStar.getDrawable(), color);
    }
}
