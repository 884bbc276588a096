/*
 * Shows a rating as a row of stars plus a formatted rating text, or hides itself entirely.
 * initView inflates the layout and reads the text color from attributes. onFinishInflate then
 * finds the child views and applies that color, so setRating and setStarColor can only work after
 * it has run. setRating chooses between hiding and showing. Showing hands the rating to a
 * ProgressAnimator with the star group as its target, and truncates the number to one decimal for
 * the text.
 */
package com.draneria.spg.common.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.util.ProgressAnimator;
import com.draneria.spg.common.util.ProgressHelper;
import com.draneria.spg.common.util.ViewUtils;
import com.draneria.spg.common.view.RatingTextView;
import com.draneria.spg.common.view.progress.star.StarGroupView;

/**
 * Displays a guest rating as a group of stars followed by the rating text.
 */
public class GuestRatingView extends FrameLayout {
    private View ratingLayout;

    private RatingTextView ratingText;
    private StarGroupView starGroup;

    private int textColor;
    private ProgressAnimator progressAnimator = new ProgressAnimator();

    public GuestRatingView(@NonNull Context context) {
        super(context);
        initView(context, null, -1);
        onFinishInflate();
    }

    public GuestRatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public GuestRatingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void showRating(double rating, @Nullable final View.OnClickListener ratingListener) {
        setVisibility(VISIBLE);
        ratingLayout.setVisibility(VISIBLE);

        updateStars(rating, ratingListener);
        setStarRatingText(rating);
    }

    private void initView(final Context context, final AttributeSet attrs, final @AttrRes int defStyleAttr) {
        // The child views are looked up in onFinishInflate, which runs when this view is itself
        // inflated from XML; the one-argument constructor calls it directly.
        inflate(context, R.layout.view_guest_rating, this);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.GuestRatingView, 0, 0);

        try {
            // Falls back to the grey_88 color resource when the attribute is absent; the color is
            // kept in a field because the text view is not looked up until onFinishInflate.
            textColor = attributes.getColor(0, ContextCompat.getColor(getContext(), R.color.grey_88));
        } finally {
            attributes.recycle();
        }
    }

    private void updateStars(final double rating, final @Nullable View.OnClickListener ratingListener) {
        // When star ratings should be hidden for the locale, only the stars disappear; the text
        // and the listener are still set.
        if (LocaleUtils.shouldHideStarRatings()) {
            starGroup.setVisibility(GONE);
        } else {
            // The rating is handed over through a supplier that always returns the same value,
            // with the star group as the target.
            progressAnimator.animateProgress(new ProgressHelper.ProgressValueSupplier() {
                @Override
                public float getProgressValue() {
                    return (float) rating;
                }
            }, starGroup);
        }
        setStarRatingListener(ratingListener);
    }

    private void setStarRatingText(double rating) {
        Context context = getContext();
        if (context != null) {
            float ratingFloat = 10.f;
            // Truncates rather than rounds to one decimal: 4.56 gives (int) 45.6 = 45, then 4.5.
            ratingFloat = (int) ((rating * ratingFloat)) / ratingFloat;
            // Whole values drop the decimal: 4.0 and 4.04 both truncate to 4.0, which equals
            // floor(rating), so the text shows "4"; 4.56 shows "4.5".
            String ratingStr = ratingFloat == Math.floor(rating) ? ("" + ((int) rating)) : Float.toString(ratingFloat);
            ViewUtils.setText(ratingText, context.getResources().getString(R.string.ratings_rating_out_of, ratingStr));
        }
    }

    /**
     * Sets and displays the rating view with the given value. If the rating value is null or not
     * positive, hides this view.
     */
    public void setRating(@Nullable Double rating, @Nullable final View.OnClickListener ratingListener) {
        if (rating == null || rating <= 0.0) {
            hide();
        } else {
            showRating(rating, ratingListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ratingLayout = findViewById(R.id.guest_rating_layout);
        starGroup = (StarGroupView) findViewById(R.id.guest_rating_star_group_view);
        ratingText = (RatingTextView) findViewById(R.id.guest_rating_rate);

        // Covers a layout that has no rating text view.
        if (ratingText != null) {
            ratingText.setTextColor(textColor);
        }
    }

    public void setStarColor(@ColorInt int color) {
        // starGroup is only assigned once onFinishInflate has run.
        starGroup.setGroupProgressColor(color);
    }

    public void setStarRatingListener(final @Nullable View.OnClickListener ratingListener) {
        // A null listener leaves any listener already set on the stars in place.
        if (ratingListener != null) {
            starGroup.setOnClickListener(ratingListener);
        }
    }
}
