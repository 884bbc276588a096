/*
 * Supplies the W Hotels brand's resources, keyed by code "WH", through the BrandTheme contract.
 * The loading image and theme style read the inherited isNoColor() flag; the other getters return
 * constants. Only this brand returns true from getBrandHotelAllCapsFlag.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeWHotels extends BrandTheme {

    public static final String BRAND_CODE_W = "WH";

    /**
     * Stores the given code as is; nothing here checks it against BRAND_CODE_W.
     */
    public BrandThemeWHotels (String brandCode) {
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable () {
        return R.drawable.ic_map_logo_w;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // With isNoColor() false this returns 0, which is never a valid resource ID, so the color
        // variant gets no loading image.
        return isNoColor() ? R.drawable.loader_640x156_w : 0;
    }

    @Override
    public int getSPGThemeResourceId(boolean isActionBarOverlay) {
        // Overlay flag picks the pair, isNoColor() picks plain or _Color; for example overlay with
        // isNoColor() true gives SPGTheme_WH_Overlay.
        return !isActionBarOverlay
                ? isNoColor() ? R.style.SPGTheme_WH : R.style.SPGTheme_WH_Color
                : isNoColor() ? R.style.SPGTheme_WH_Overlay : R.style.SPGTheme_WH_Color_Overlay;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean whiteBackground) {
        return R.drawable.ic_redesign_w;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.wh_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.wh_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        return "fonts/WSansNew-Bold.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        // True here, while every other brand theme shown returns false.
        return true;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_W;
    }

}
