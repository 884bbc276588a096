/*
 * Element brand theme: maps EL and ELNC to Element styles, drawables, colors and font. isNoColor
 * decides between the no-color and color version of each style.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeElement extends BrandTheme {

    /**
     * The factory matches this constant alone and with NC appended, giving "EL" and "ELNC".
     */
    public static final String BRAND_CODE_ELEMENT = "EL";

    public BrandThemeElement(String brandCode) {
        // Kept as given, so isNoColor can detect the NC suffix later.
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable() {
        return R.drawable.ic_map_logo_element;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // Both variants resolve to the same loader drawable.
        return isNoColor() ? R.drawable.loader_640x156_element : R.drawable.loader_640x156_element;
    }

    @Override
    public int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition) {
        // For example, "EL" with overlay gives SPGTheme_EL_Color_Overlay, and "ELNC" without
        // overlay gives SPGTheme_EL.
        if (overlayActionBarWithContentTransition) {
            return isNoColor() ? R.style.SPGTheme_EL_Overlay : R.style.SPGTheme_EL_Color_Overlay;
        }
        return isNoColor() ? R.style.SPGTheme_EL : R.style.SPGTheme_EL_Color;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean hasContentTransition) {
        return R.drawable.ic_redesign_element;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.el_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.el_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // A path string for the caller to resolve; the font is not loaded here.
        return "fonts/FuturaStd-Book.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_Element;
    }
}
