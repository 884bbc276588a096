/*
 * Four Points brand theme: maps 4P and 4PNC to its styles, drawables, colors and font. The
 * no-color or color version of a style is picked through isNoColor.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeFourPoints extends BrandTheme {

    /**
     * BrandThemeFactory accepts this code bare and as "4PNC".
     */
    public static final String BRAND_CODE_FOUR_POINTS = "4P";

    public BrandThemeFourPoints(String brandCode) {
        // The suffix is kept, so a theme built from "4PNC" answers true to isNoColor.
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable() {
        return R.drawable.ic_map_logo_fourpoints;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // No-color and color variants share one loader drawable.
        return isNoColor() ? R.drawable.loader_640x156_fourpoints : R.drawable.loader_640x156_fourpoints;
    }

    @Override
    public int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition) {
        // For example, "4PNC" with overlay gives SPGTheme_4P_Overlay, and "4P" without overlay
        // gives SPGTheme_4P_Color.
        if (overlayActionBarWithContentTransition) {
            return isNoColor() ? R.style.SPGTheme_4P_Overlay : R.style.SPGTheme_4P_Color_Overlay;
        }
        return isNoColor() ? R.style.SPGTheme_4P : R.style.SPGTheme_4P_Color;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean hasContentTransition) {
        return R.drawable.ic_redesign_fourpoints;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.f4p_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.f4p_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // Only a path string is returned; loading the font file is left to the caller.
        return "fonts/TradeGothicLTStd-Bold.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_Fourpoints;
    }
}
