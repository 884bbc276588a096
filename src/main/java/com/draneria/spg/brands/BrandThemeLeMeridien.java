/*
 * Le Méridien brand theme: maps MD and MDNC to its styles, drawables, colors and font. isNoColor
 * chooses between the no-color and color version of each style.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeLeMeridien extends BrandTheme {

    /**
     * Used by BrandThemeFactory for both "MD" and "MDNC", and by its style-id overload for the MD
     * styles.
     */
    public static final String BRAND_CODE_LE_MERIDIEN = "MD";

    public BrandThemeLeMeridien(String brandCode) {
        // Stored unchanged, keeping any NC suffix for isNoColor.
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable() {
        return R.drawable.ic_map_logo_lemeridien;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // The same loader drawable is returned for both variants.
        return isNoColor() ? R.drawable.loader_640x156_lemeridien : R.drawable.loader_640x156_lemeridien;
    }

    @Override
    public int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition) {
        // For example, "MD" with overlay gives SPGTheme_MD_Color_Overlay, and "MDNC" without
        // overlay gives SPGTheme_MD.
        if (overlayActionBarWithContentTransition) {
            return isNoColor() ? R.style.SPGTheme_MD_Overlay : R.style.SPGTheme_MD_Color_Overlay;
        }
        return isNoColor() ? R.style.SPGTheme_MD : R.style.SPGTheme_MD_Color;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean hasContentTransition) {
        return R.drawable.ic_redesign_lemeridien;
    }


    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.md_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.md_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // Asset-relative path only; this method does not open the font.
        return "fonts/GriffithGothic-Light.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_LeMeridien;
    }
}
