package com.draneria.spg.brand;

import com.draneria.spg.brands.BrandThemeFactory;

/**
 * Finds the theme of a brand code; an empty or unknown code gets the default brand's theme.
 */
public final class BrandResolver {

    private BrandResolver() {
    }

    public static BrandTheme resolve(String brandCode) {
        return new BrandTheme(BrandThemeFactory.getBrandTheme(brandCode));
    }

    public static BrandTheme forBrandCode(String brandCode) {
        return resolve(brandCode);
    }
}
