/*
 * Supplies the Westin brand's resources, keyed by code "WI", through the BrandTheme contract. The
 * theme style depends on the overlay argument and the inherited isNoColor() flag. Every other
 * getter returns a constant drawable, style, resolved color, font path or flag, and the redesign
 * icon ignores whiteBackground.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeWestin extends BrandTheme {

    public static final String BRAND_CODE_WESTIN = "WI";

    /**
     * Stores the given code as is; nothing here checks it against BRAND_CODE_WESTIN.
     */
    public BrandThemeWestin (String brandCode) {
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable () {
        return R.drawable.ic_map_logo_westin;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        return isNoColor() ? R.drawable.loader_640x156_westin : R.drawable.loader_640x156_westin;
    }

    @Override
    public int getSPGThemeResourceId(boolean isActionBarOverlay) {
        // Four styles: the overlay flag chooses the branch and isNoColor() chooses plain or
        // _Color; for example no overlay with isNoColor() false gives SPGTheme_WI_Color.
        return !isActionBarOverlay
                ? isNoColor() ? R.style.SPGTheme_WI : R.style.SPGTheme_WI_Color
                : isNoColor() ? R.style.SPGTheme_WI_Overlay : R.style.SPGTheme_WI_Color_Overlay;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean whiteBackground) {
        // The same icon comes back whatever whiteBackground is.
        return R.drawable.ic_redesign_westin;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.wi_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.wi_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // A relative font file path string, not a resource ID.
        return "fonts/Copernicus-Book.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_Westin;
    }

}
