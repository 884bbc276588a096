/*
 * Luxury Collection brand theme: maps LC and LCNC to its styles, drawables, colors and font.
 * isNoColor decides which style version, no-color or color, is returned.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeLuxuryCollection extends BrandTheme {

    /**
     * Matched by the factory as "LC" and "LCNC", and produced by its style-id overload for the LC
     * styles.
     */
    public static final String BRAND_CODE_LUXURY_COLLECTION = "LC";

    public BrandThemeLuxuryCollection(String brandCode) {
        // Keeps the code exactly as given, so "LCNC" makes isNoColor true.
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable() {
        return R.drawable.ic_map_logo_luxury;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // Both variants resolve to one shared loader drawable.
        return isNoColor() ? R.drawable.loader_640x156_luxury : R.drawable.loader_640x156_luxury;
    }

    @Override
    public int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition) {
        // For example, "LCNC" with overlay gives SPGTheme_LC_Overlay, and "LC" without overlay
        // gives SPGTheme_LC_Color.
        if (overlayActionBarWithContentTransition) {
            return isNoColor() ? R.style.SPGTheme_LC_Overlay : R.style.SPGTheme_LC_Color_Overlay;
        }
        return isNoColor() ? R.style.SPGTheme_LC : R.style.SPGTheme_LC_Color;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean hasContentTransition) {
        return R.drawable.ic_redesign_luxury;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.lc_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.lc_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // Returned as a path string; resolving and loading it happens elsewhere.
        return "fonts/Chalet-ParisSixty.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_LuxuryCollection;
    }
}
