package com.draneria.spg.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.draneria.spg.R;

/**
 * A view used for rating display purpose.  Designed to
 * correct certain behavior in content description for the rating value.
 */

public class RatingTextView extends AppCompatTextView {

    public RatingTextView(Context context) {
        super(context);
    }

    public RatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("GetContentDescriptionOverride")
    @Override
    public CharSequence getContentDescription() {
        // Every "/" becomes the out-of-description string, so a screen reader speaks words instead
        // of a slash. replaceAll treats "$" and "\" in that string as special.
        String slash = super .getText().toString();
        String output = slash.replaceAll("/", getResources().getString(R.string.ratings_rating_out_of_description));
        return output;
    }
}
