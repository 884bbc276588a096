/*
 * Abstract base for per-brand styling. Each subclass stores its brand code and maps it to theme
 * styles, drawables, colors and a font path. This class adds the no-color check and a selectable
 * background built from the subclass's primary color. Instances are normally obtained from
 * BrandThemeFactory.
 */
package com.draneria.spg.brands;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Brand themes, intended to be a convenient location
 * for passing around brand colors and other branding bits
 */
public abstract class BrandTheme {

    private static Logger log = LoggerFactory.getLogger(BrandTheme.class);

    /**
     * Set by each subclass constructor to the code it was given, such as "AL" or "ALNC". isNoColor
     * needs it to be non-null.
     */
    protected String mBrandCode;

    public String getmBrandCode() {
        return mBrandCode;
    }

    /**
     * Substring test, so a code containing NC anywhere counts: "ALNC" gives true, "AL" gives
     * false.
     */
    public boolean isNoColor() {
        return mBrandCode.contains("NC");
    }

    /**
     * @return - The brand theme resource Id associated with this brand
     */
    @Deprecated
    public abstract int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition);

    @StyleRes
    public abstract int getRedesignBrandTheme();

    public abstract boolean getBrandHotelAllCapsFlag();

    public abstract int getUbLoadingImageResourceId();

    public abstract int getWhiteRedesignBrandIcon(boolean hasContentTransition);

    public abstract int getMapDrawable();

    public abstract int getBrandPrimaryColor(Context context);

    public abstract int getBrandButtonTextColor(Context context);

    @Nullable
    public abstract String getBrandFont();

    public Drawable getSelectableBackground(Context context) {
        int selectedColor = context.getResources().getColor(R.color.btn_spg_material_pressed);
        Drawable selectedBackground;
        // From API 21, a RippleDrawable shows the pressed color over the brand primary color; with
        // a null mask the ripple is clipped to that color layer. Older versions get the plain
        // primary color with no pressed feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedBackground = new RippleDrawable(ColorStateList.valueOf(selectedColor),
                    new ColorDrawable(getBrandPrimaryColor(context)), null);
        } else {
            selectedBackground = new ColorDrawable(getBrandPrimaryColor(context));
        }

        return selectedBackground;
    }
}
