/*
 * Restyles the Uber SDK ride-request button the same way in each constructor: the left compound
 * icon is shrunk and centered, icon padding is removed, and the text is switched to a font loaded
 * from assets at size 16.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.draneria.spg.R;
import com.uber.sdk.android.rides.RequestButton;

public class SpgUberButton extends RequestButton {

    public SpgUberButton(Context context) {
        super(context);
        styleButton();
    }

    public SpgUberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleButton();
    }

    public SpgUberButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        styleButton();
    }

    private void styleButton() {
        // shrink the left icon to the configured icon size, centered in its old bounds
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length > 0 && drawables[0] != null) {
            Drawable drawable = drawables[0]; // for LEFT
            Rect bds = drawable.copyBounds();
            int defWidth = bds.width();
            int defHeight = bds.height();
            int iconSize = getResources().getDimensionPixelSize(R.dimen.uber_button_icon_size);

            // The icon is only ever shrunk, and only when it is larger in both directions; a 48 by
            // 48 icon with a 24 px icon size gets padding 12 and bounds (12, 12, 36, 36), centered
            // in the old area.
            if (iconSize < defWidth && iconSize < defHeight) {
                int newPadX = (defWidth - iconSize) / 2;
                int newPadY = (defHeight - iconSize) / 2;
                drawable.setBounds(newPadX, newPadY, newPadX + iconSize, newPadY + iconSize);
            }
        }

        setCompoundDrawablePadding(0);

        Typeface fontBook = Typeface.createFromAsset(getContext().getAssets(), "fonts/StagSans-Book.otf");
        setTypeface(fontBook);
        setTextSize(16);
    }
}
