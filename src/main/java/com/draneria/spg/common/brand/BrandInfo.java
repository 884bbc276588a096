package com.draneria.spg.common.brand;

import android.content.Context;

import com.draneria.spg.brands.BrandTheme;

/**
 * A brand's look as the screens read it: code, colours, logo, theme and map markers, taken from
 * the brand's {@link BrandTheme}.
 */
public class BrandInfo {

    private final BrandTheme theme;

    public BrandInfo(BrandTheme theme) {
        this.theme = theme;
    }

    public String getCode() {
        return theme.getmBrandCode();
    }

    public int getThemeResId() {
        return theme.getRedesignBrandTheme();
    }

    public int getColor(Context context) {
        return theme.getBrandPrimaryColor(context);
    }

    public int getBrandColor(Context context) {
        return theme.getBrandPrimaryColor(context);
    }

    public int getHeaderColor(Context context) {
        return theme.getBrandPrimaryColor(context);
    }

    public int getButtonColor(Context context) {
        return theme.getBrandPrimaryColor(context);
    }

    public int getLinkColor(Context context) {
        return theme.getBrandPrimaryColor(context);
    }

    public int getIconTint(Context context) {
        return theme.getBrandPrimaryColor(context);
    }

    /** The brand's font is named, not a resource: there is no font resource for it. */
    public int getFontResId() {
        return 0;
    }

    public int getLogoResId(boolean hasContentTransition) {
        return theme.getWhiteRedesignBrandIcon(hasContentTransition);
    }

    public int getMarkerIcon() {
        return theme.getMapDrawable();
    }

    public int getSelectedMarkerIcon() {
        return theme.getMapDrawable();
    }
}
