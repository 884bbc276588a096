/*
 * Supplies the St. Regis brand's resources, keyed by code "ST", through the BrandTheme contract.
 * Most getters return constants. The theme style reads the inherited isNoColor() flag and the
 * redesign icon reads its whiteBackground argument, so those two results vary with input or
 * base-class state.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeStRegis extends BrandTheme {

    public static final String BRAND_CODE_ST_REGIS = "ST";

    /**
     * Stores the given code as is; nothing here checks it against BRAND_CODE_ST_REGIS.
     */
    public BrandThemeStRegis (String brandCode) {
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable () {
        return R.drawable.ic_map_logo_stregis;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        return isNoColor() ? R.drawable.loader_640x156_stregis : R.drawable.loader_640x156_stregis;
    }

    @Override
    public int getSPGThemeResourceId(boolean isActionBarOverlay) {
        // Four styles: the overlay flag selects the branch and isNoColor() selects plain or
        // _Color; for example no overlay with isNoColor() true gives SPGTheme_ST.
        return !isActionBarOverlay
                ? isNoColor() ? R.style.SPGTheme_ST : R.style.SPGTheme_ST_Color
                : isNoColor() ? R.style.SPGTheme_ST_Overlay : R.style.SPGTheme_ST_Color_Overlay;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean whiteBackground) {
        // Unlike most brands here, a white background selects a separate drawable,
        // ic_redesign_stregis2.
        return whiteBackground ? R.drawable.ic_redesign_stregis2 : R.drawable.ic_redesign_stregis;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.st_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.st_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // A relative font file path string, not a resource ID.
        return "fonts/StRegisSabonProRoman.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_StRegis;
    }

}
