/*
 * Supplies the Tribute brand's resources, keyed by code "TX", through the BrandTheme contract.
 * Getters return constants, except the theme style, which reads the inherited isNoColor() flag.
 * The map logo is the same drawable the SPG theme uses, and the loading image is a blank loader
 * drawable.
 */
package com.draneria.spg.brands;

import android.content.Context;

import com.draneria.spg.R;

public class BrandThemeTribute extends BrandTheme {

    public static final String BRAND_CODE_TRIBUTE = "TX";

    /**
     * Stores the given code as is; nothing here checks it against BRAND_CODE_TRIBUTE.
     */
    public BrandThemeTribute (String brandCode) {
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable () {
        // Shares the SPG map logo drawable rather than a brand-specific one.
        return R.drawable.ic_map_logo_spg;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // Returns the blank loader drawable regardless of isNoColor().
        return R.drawable.loader_640x156_blank;
    }

    @Override
    public int getSPGThemeResourceId(boolean isActionBarOverlay) {
        // isNoColor() true gives the plain TX styles, false the _Color ones; the overlay flag
        // picks between the overlay and non-overlay pair.
        return !isActionBarOverlay
                ? isNoColor() ? R.style.SPGTheme_TX : R.style.SPGTheme_TX_Color
                : isNoColor() ? R.style.SPGTheme_TX_Overlay : R.style.SPGTheme_TX_Color_Overlay;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean whiteBackground) {
        return R.drawable.ic_redesign_tribute;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.tx_color_primary);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.tx_color_brand_button_text);
    }

    @Override
    public String getBrandFont() {
        // A relative font file path string, not a resource ID.
        return "fonts/DraneriaBaskervilleOF.otf";
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_Tribute;
    }

}
