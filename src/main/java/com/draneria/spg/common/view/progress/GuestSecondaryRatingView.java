/*
 * Shows a titled rating as a row of squares filled by the given amount, next to a rating text. It
 * looks up its child views right after inflating its layout in initView, so they are available as
 * soon as the constructor returns. The title comes from the first styleable attribute and can be
 * replaced with setTitle.
 */
package com.draneria.spg.common.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.util.ViewUtils;
import com.draneria.spg.common.view.progress.square.SquareGroupView;

public class GuestSecondaryRatingView extends LinearLayout {
    private SquareGroupView squareGroup;

    private TextView progressText;

    private TextView titleText;

    public GuestSecondaryRatingView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public GuestSecondaryRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public GuestSecondaryRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        inflate(context, R.layout.view_guest_secondary_rating, this);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.GuestSecondaryRatingView, 0, 0);
        String title;
        try {
            // The value, possibly null, is passed on to setTitle after the array is recycled.
            title = attributes.getString(0);
        } finally {
            attributes.recycle();
        }
        squareGroup = (SquareGroupView) findViewById(R.id.guest_square_rating_progress_view);
        progressText = (TextView) findViewById(R.id.guest_square_rating_progress_text);
        titleText = (TextView) findViewById(R.id.guest_square_rating_title);
        setTitle(title);
    }

    public void setProgressColor(@ColorInt int color) {
        // Covers a layout without the square group, in which case color and progress calls do
        // nothing.
        if (squareGroup != null) {
            squareGroup.setGroupProgressColor(color);
        }
    }

    public void setProgressRating(float rating) {
        if (squareGroup != null) {
            // The float overload of setProgress counts whole squares, so 3.5 fills three squares
            // and half of the fourth.
            squareGroup.setProgress(rating);
        }
    }

    public void setRatingText(CharSequence text) {
        ViewUtils.setText(progressText, text);
    }

    public void setTitle(CharSequence title) {
        ViewUtils.setText(titleText, title);
    }
}
