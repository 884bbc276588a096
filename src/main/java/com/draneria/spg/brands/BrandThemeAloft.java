/*
 * Aloft brand theme: maps the AL code and its NC variant to Aloft styles, drawables, colors and
 * font. Each style is chosen as the no-color or color version by isNoColor.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeAloft extends BrandTheme {

    /**
     * Matched by BrandThemeFactory both alone and with the NC suffix appended.
     */
    public static final String BRAND_CODE_ALOFT = "AL";

    public BrandThemeAloft(String brandCode) {
        // The code is stored as passed, so "ALNC" keeps its suffix and isNoColor reports true.
        mBrandCode = brandCode;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // The no-color and color variants get the same loader drawable.
        return isNoColor() ? R.drawable.loader_640x156_aloft : R.drawable.loader_640x156_aloft;
    }

    @Override
    public int getMapDrawable() {
        return R.drawable.ic_map_logo_aloft;
    }

    @Override
    public int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition) {
        // Four outcomes: for example, "ALNC" with overlay gives SPGTheme_AL_Overlay, and "AL"
        // without overlay gives SPGTheme_AL_Color.
        if (overlayActionBarWithContentTransition) {
            return isNoColor() ? R.style.SPGTheme_AL_Overlay : R.style.SPGTheme_AL_Color_Overlay;
        }
        return isNoColor() ? R.style.SPGTheme_AL : R.style.SPGTheme_AL_Color;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean hasContentTransition) {
        return R.drawable.ic_redesign_aloft;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.al_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.al_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // Asset-relative font path; it is only returned here, not loaded.
        return "fonts/GalaxiePolaris-Bold.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_Aloft;
    }
}
