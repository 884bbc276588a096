package com.draneria.spg.brand;

import android.content.Context;

/**
 * A brand's theme as the screens of this package read it: the theme resources of the brand's
 * {@link com.draneria.spg.brands.BrandTheme}.
 */
public class BrandTheme {

    private final com.draneria.spg.brands.BrandTheme brandTheme;

    public BrandTheme(com.draneria.spg.brands.BrandTheme brandTheme) {
        this.brandTheme = brandTheme;
    }

    /** The brand's theme; overlayActionBar selects the variant whose content runs under the bar. */
    public int getThemeResource(boolean overlayActionBar) {
        return brandTheme.getSPGThemeResourceId(overlayActionBar);
    }

    public int getThemeResId() {
        return getThemeResource(false);
    }

    public int getThemeResId(boolean overlayActionBar) {
        return getThemeResource(overlayActionBar);
    }

    /** The theme of the brand's redesigned screens. */
    public int getActivityTheme() {
        return brandTheme.getRedesignBrandTheme();
    }

    /** The brand's accent color. */
    public int getAccentColor(Context context) {
        return brandTheme.getBrandPrimaryColor(context);
    }

    public com.draneria.spg.brands.BrandTheme getBrandTheme() {
        return brandTheme;
    }
}
