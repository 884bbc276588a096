/*
 * Shows the keyless indicator icon and its label, both styled from XML attributes. Each
 * constructor inflates the layout into this view and then reads the attributes. It tints the icon,
 * sets the label's font and colour, and sets the label's text size in pixels, or 12sp when no size
 * is given.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.ui.ViewUtils;

/**
 * View that contains the keyless indicator icon and label.
 */
public class KeylessIndicatorView extends LinearLayout {

    public KeylessIndicatorView(Context context) {
        super(context);
        setupViews(context, null, 0);
    }

    public KeylessIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs, 0);
    }

    public KeylessIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context, attrs, defStyleAttr);
    }

    private void setupViews(Context context, AttributeSet attrs, int style) {
        inflate(context, R.layout.view_keyless_indicator, this);
        ImageView keyIcon = (ImageView) findViewById(R.id.keyless_indicator_icon);
        TextView readyText = (TextView) findViewById(R.id.keyless_indicator_label);

        // The attributes are read by index: 0 is the icon colour, 1 the label colour, 2 the font
        // resource and 3 the text size. Both colours fall back to white.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.KeylessIndicatorView, 0, 0);

        int iconColor;
        int readyTextColor;
        float readyTextSize;
        int readyTextFont;

        try {
            iconColor = ta.getColor(0,
                    ContextCompat.getColor(context, R.color.white));
            readyTextColor = ta.getColor(1,
                    ContextCompat.getColor(context, R.color.white));
            // A result of 0 means the size was not set. Below, that case selects the 12sp default.
            readyTextSize = ta.getDimensionPixelSize(3, 0);
            readyTextFont = ta.getResourceId(2, R.font.stag_sans_light);
        } finally {
            ta.recycle();
        }

        // Setup the font
        Typeface typeface = ResourcesCompat.getFont(context, readyTextFont);
        // The label is looked up by id, so it is checked before its typeface is set.
        if (readyText != null) readyText.setTypeface(typeface);

        // If text size isn't set, use a 12sp default.  Else, set it in pixels.
        if (readyTextSize == 0) {
            ViewUtils.setTextSize(readyText, TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            ViewUtils.setTextSize(readyText, TypedValue.COMPLEX_UNIT_PX, readyTextSize);
        }
        ViewUtils.setTextColor(readyText, readyTextColor);

        // Tint the icon
        if (keyIcon != null) keyIcon.setColorFilter(iconColor);
    }

}
