/*
 * Design Hotels brand theme: maps DS and DSNC to its styles, drawables, colors and font, picking
 * the no-color or color version of a style through isNoColor.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeDesignHotel extends BrandTheme {

    /**
     * BrandThemeFactory accepts this code bare and with the NC suffix.
     */
    public static final String BRAND_CODE_DESIGN_HOTEL = "DS";

    public BrandThemeDesignHotel(String brandCode) {
        // Stored unchanged, so the NC suffix of "DSNC" stays visible to isNoColor.
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable() {
        return R.drawable.ic_map_logo_design;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // Only the no-color variant names a loader drawable; for "DS" the method returns 0.
        return isNoColor() ? R.drawable.loader_640x156_design : 0;
    }

    @Override
    public int getSPGThemeResourceId(boolean overlayActionBarWithContentTransition) {
        // For example, "DSNC" with overlay gives SPGTheme_DS_Overlay, and "DS" without overlay
        // gives SPGTheme_DS_Color.
        if (overlayActionBarWithContentTransition) {
            return isNoColor() ? R.style.SPGTheme_DS_Overlay : R.style.SPGTheme_DS_Color_Overlay;
        }
        return isNoColor() ? R.style.SPGTheme_DS : R.style.SPGTheme_DS_Color;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean hasContentTransition) {
        return R.drawable.ic_redesign_designhotels;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.ds_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.ds_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // Returned as an asset-relative path string; nothing is opened here.
        return "fonts/PlantinStd.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_DesignHotels;
    }
}
