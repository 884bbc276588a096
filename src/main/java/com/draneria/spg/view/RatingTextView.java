/*
 * Reports its displayed text to accessibility with each slash replaced by a localized phrase.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draneria.spg.R;

public class RatingTextView extends TextView {
    public RatingTextView(Context context) {
        super(context);
    }

    public RatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public CharSequence getContentDescription() {
        String contentDescription = super.getText().toString();
        // replaceAll treats "/" as a pattern and the resource text as a replacement string, in
        // which $ and backslash are special; "4/5" becomes "4", the phrase, then "5".
        contentDescription = contentDescription.replaceAll("/", getResources().getString(R.string.ratings_rating_out_of_description));
        return contentDescription;
    }

}
