/*
 * Supplies the SPG brand's fixed resources through the BrandTheme contract: map logo, app theme
 * style, redesign icon and theme, colors and font. Every getter returns a constant resource or
 * value. None of them reads the inherited isNoColor() flag, so results are the same for every
 * instance whatever brand code it holds.
 */
package com.draneria.spg.brands;

import android.content.Context;
import android.support.annotation.Nullable;

import com.draneria.spg.R;

public class BrandThemeSPG extends BrandTheme {

    public static final String BRAND_CODE_SPG = "SPG";

    /**
     * Stores the given code as is; nothing here checks it against BRAND_CODE_SPG.
     */
    public BrandThemeSPG (String brandCode) {
        mBrandCode = brandCode;
    }

    @Override
    public int getMapDrawable () {
        return R.drawable.ic_map_logo_spg;
    }

    @Override
    public int getUbLoadingImageResourceId() {
        // Zero is never a valid Android resource ID, so callers get no loading image for this
        // brand.
        return 0;
    }

    @Override
    public int getSPGThemeResourceId(boolean isActionBarOverlay) {
        // Only two styles exist here, chosen by the overlay flag alone; no color variant is
        // offered.
        return !isActionBarOverlay ? R.style.SPGTheme : R.style.SPGTheme_Overlay;
    }

    @Override
    public int getWhiteRedesignBrandIcon(boolean whiteBackground) {
        return R.drawable.spg_logo_194x104;
    }

    @Override
    public int getBrandPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.purple);
    }

    @Override
    public int getBrandButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.white);
    }

    @Nullable
    @Override
    public String getBrandFont() {
        // Null means no brand font, so callers must handle a null path, as @Nullable marks.
        return null;
    }

    @Override
    public boolean getBrandHotelAllCapsFlag() {
        return false;
    }

    @Override
    public int getRedesignBrandTheme() {
        return R.style.SPGBrand_Unknown;
    }

}
