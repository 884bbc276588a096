/*
 * Tints the image with a color picked from a ColorStateList for the view's current drawable state.
 * The list comes from the first styleable attribute or from setColorFilter(ColorStateList), and
 * drawableStateChanged picks the color again whenever the state changes, so a pressed or selected
 * state can swap the tint.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.draneria.spg.AppResourceIds;

/**
 * A view which can display a colored tint over it, and has the tint applied via
 * a {@link ColorStateList}.
 */
public class TintableImageView extends AppCompatImageView {

    /**
     * Null when no tint list is set, in which case state changes leave the color filter untouched.
     */
    private ColorStateList tintList;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public TintableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void updateTint() {
        // Falls back to 0, a fully transparent color, when no state in the list matches.
        int color = tintList.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.TintableImageView, defStyle, 0);

        tintList = attributes.getColorStateList(0);
        attributes.recycle();
        if (tintList != null) {
            updateTint();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list that is not stateful has one color for every state and it is already applied, so
        // it is skipped here.
        if (tintList != null && tintList.isStateful()) {
            updateTint();
        }
    }

    public void setColorFilter(ColorStateList tintList) {
        this.tintList = tintList;
        super.setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
